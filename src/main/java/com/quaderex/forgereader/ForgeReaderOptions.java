/*
 * Holds the reader's one setting, the project file chooser, registered as a command-line option
 * but flagged to stay off the command line.
 */
package com.quaderex.forgereader;

import com.quaderex.CommandLineOptions;
import com.quaderex.DialogComponentFileChooserOption;

/**
 * Defines settings that are used by both the dialog and the command line
 *
 */
final class ForgeReaderOptions extends CommandLineOptions
{
 ForgeReaderOptions()
 {
  // Field initializers have already run, so forgeProject is set when registered.
  registerOptions();
  
  forgeProject.setIncludeOnCommandLine(false);
 }
 
 @Override
 public void registerOptions()
 {
  register(forgeProject);
 }
 
 final DialogComponentFileChooserOption forgeProject = DialogComponentFileChooserOption.builder()
  .modelId("forge_project").historyId("forge_project_history_in")
  .optionSwitch("-i").defaultValue("").extensions(".fqj")
  .toolTip("The Forge project to read.").create();
}
