/*
 * Holds the writer's two settings, the output file chooser and the overwrite flag that defaults to
 * false, both registered as command-line options but flagged to stay off the command line.
 */
package com.quaderex.forgewriter;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DialogComponentFileChooserOption;

final class ForgeWriterOptions extends CommandLineOptions
{
 ForgeWriterOptions()
 {
  // Field initializers have already run, so both options exist when registered.
  registerOptions();
  
  forgeProject.setIncludeOnCommandLine(false);
  overwriteFile.setIncludeOnCommandLine(false);
 }
 
 @Override
 public void registerOptions()
 {
  register(forgeProject);
  register(overwriteFile);
 }

 final DialogComponentFileChooserOption forgeProject = DialogComponentFileChooserOption.builder()
  .modelId("forge_project").historyId("forge_project_history_out")
  .toolTip("The location to save the Forge project to.").defaultValue("").extensions(".fqj")
  .create();
 final BooleanOption overwriteFile = BooleanOption.builder().modelId("overwrite_file").label("Overwrite existing file")
  .toolTip("Check this option if the file should be overwritten if it already exists.")
  .defaultValue(false).create();
}
