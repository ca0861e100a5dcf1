/*
 * Declares the three command-line options the minimiser accepts. Each option has a switch, a
 * default, a label and a tool tip, and the numeric ones also have a range and a spinner step. The
 * constructor registers the options, and XedminNodeDialog places the same fields on its Advanced
 * tab.
 */
package com.quaderex.xedmin;

import com.quaderex.BooleanOption;
import com.quaderex.CommandLineOptions;
import com.quaderex.DoubleOption;
import com.quaderex.IntOption;

final class XedminOptions extends CommandLineOptions
{
    XedminOptions() {
        // Field initialisers run before the constructor body, so all three options already exist
        // when registerOptions registers them.
        registerOptions();
    }
        
    @Override
    public void registerOptions()
    {
        register(altFF);
        register(rmsBailout);
        register(numIters);
    }
    
    /**
     * This flag is off by default and appears on the command line as the -A switch.
     */
    final BooleanOption altFF = BooleanOption.builder()
            .modelId("xedmin_alt_ff")
            .optionSwitch("-A")
            .defaultValue(false)
            .label("Use alternative force field")
            .toolTip(
                    "<html>Alternative force field (no 1,4 or greater coulombics, and no attractive van der Waals). This acts as a crude solvation model.<br>" +
                    "If turned on, the force field energy reported is a measure of internal strain energy only.</html>")
            .create();
    
    /**
     * The value is bounded only below. Because the step equals the default of 0.01, one step down
     * from the default reaches the minimum of 0.0.
     */
    final DoubleOption rmsBailout = DoubleOption.builder()
            .modelId("rms_bailout")
            .optionSwitch("-r")
            .defaultValue(0.01)
            .minValue(0.0)
            .maxValue(Double.MAX_VALUE)
            .label("Minimizer bailout RMS")
            .toolTip("RMS threshold (in kcal/mol/A) for considering the minimisation to have converged. Values of 0.5 down to 0.001 are sensible.")
            .stepSize(0.01)
            .create();
    
    /**
     * A minValue of 0 allows the unlimited-iterations setting described in the tool tip. The
     * default caps the run at 10000 iterations.
     */
    final IntOption numIters = IntOption.builder()
            .modelId("xedmin_num_iters")
            .optionSwitch("-I")
            .defaultValue(10000)
            .minValue(0)
            .maxValue(Integer.MAX_VALUE)
            .label("Number of iterations")
            .toolTip("The maximum number of conjugate-gradient iterations to perform. Set to 0 for infinite iterations.")
            .stepSize(1)
            .create();
    
}
