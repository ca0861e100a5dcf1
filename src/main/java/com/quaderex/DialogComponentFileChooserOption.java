package com.quaderex;

import org.knime.core.node.defaultnodesettings.DialogComponentFileChooser;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * A string option edited with a file chooser. The builder creates a SettingsModelString with a
 * default path and a chooser with a history id and a single extension filter. optionString gives
 * the switch followed by the path escaped with Util.sanitiseArgument, or an empty string when the
 * value is blank. Presets leave the value unchanged.
 */
public final class DialogComponentFileChooserOption extends AbstractOption<SettingsModelString>  {

    public static final class Builder extends AbstractOption.Builder<DialogComponentFileChooserOption, SettingsModelString> {

        public DialogComponentFileChooserOption.Builder optionSwitch(String optionSwitch) {
            this.superOptionSwitch(optionSwitch);
            return this;
        }

        public DialogComponentFileChooserOption.Builder toolTip(String toolTip) {
            this.superToolTip(toolTip);
            return this;
        }

        public DialogComponentFileChooserOption.Builder label(String label) {
            this.superLabel(label);
            return this;
        }

        private String modelId;

        public DialogComponentFileChooserOption.Builder modelId(String modelId) {
            this.modelId = modelId;
            return this;
        }

        private String historyId;

        public DialogComponentFileChooserOption.Builder historyId(String historyId) {
            this.historyId = historyId;
            return this;
        }

        private String extensions;

        public DialogComponentFileChooserOption.Builder extensions(String extensions) {
            this.extensions = extensions;
            return this;
        }


        /**
         * The empty default means an unconfigured chooser adds no option string.
         */
        private String defaultValue = "";

        public DialogComponentFileChooserOption.Builder defaultValue(String value) {
            this.defaultValue = value;
            return this;
        }

        @Override
        public DialogComponentFileChooserOption create() {
            final SettingsModelString model = new SettingsModelString(modelId, defaultValue);
            // Only one extension string is passed; if extensions was never set, the array holds a
            // single null.
            final DialogComponentFileChooser dialogComponent = new DialogComponentFileChooser(
                model,
                historyId,
                new String [] {
                    extensions
                }
            );
            dialogComponent.setToolTipText(superToolTip);
            return new DialogComponentFileChooserOption(model, superOptionSwitch, dialogComponent);
        }
    }

    public DialogComponentFileChooserOption(final SettingsModelString model, final String optionSwitch, final DialogComponentFileChooser dialogComponent) {
        super(model, optionSwitch, dialogComponent);
    }

    @Override
    public String optionString() {
        // The blank check runs before escaping, so a value of only whitespace gives "" rather than
        // a bare switch.
        if ((model.getStringValue() == null) || (model.getStringValue().trim().equals(""))) {
            return "";
        }
        // The final trim removes the leading space left when the switch is empty, so the result is
        // then just the escaped path.
        return new StringBuilder()
               .append(optionSwitch)
               .append(" ")
               .append(Util.sanitiseArgument(model.getStringValue()).trim())
               .toString()
               .trim();
    }

    /**
     * Builds the same text as optionString but skips the final trim, so an empty switch leaves a
     * leading space.
     */
    public String optionSanitiseString() {
        if ((model.getStringValue() == null) || (model.getStringValue().trim().equals(""))) {
            return "";
        }
        return new StringBuilder()
               .append(optionSwitch)
               .append(" ")
               .append(Util.sanitiseArgument(model.getStringValue()).trim())
               .toString();
    }

    /**
     * A preset change keeps the chosen path.
     */
    @Override
    public void presetChanged(Preset newPreset) {
        // Nothing to do
    }

    public static DialogComponentFileChooserOption.Builder builder() {
        return new DialogComponentFileChooserOption.Builder();
    }

}
