package com.quaderex.spark.fragmentselector;

import com.quaderex.Port;
import com.quaderex.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.DataAwareNodeDialogPane;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.NotConfigurableException;
import org.knime.core.node.defaultnodesettings.DialogComponent;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.port.PortObject;
import org.knime.core.node.port.PortObjectSpec;

final class SparkSelectorDialog extends DataAwareNodeDialogPane {
	
	private static final NodeLogger logger = NodeLogger.getLogger(SparkSelectorDialog.class);
	
	/**
	 * Dialog components representing the ports and options. The
	 * editable fields on the dialog correspond to those in this list.
	 */
	private final List<DialogComponent> m_dialogComponents =
		new ArrayList<DialogComponent>();
	
	private final SparkSelectorPorts ports = new SparkSelectorPorts();
	private final JButton m_sparkSelector = new JButton("Open Spark Selector");
	
	private final SparkSelectorOptions m_opt = new SparkSelectorOptions();
	
	/**
	 * This stores the table supplied through the input port.
	 */
	private BufferedDataTable m_fragment = null;

	/**
	 * Background worker that runs the Spark Selector on a separate thread.
	 */
	private ShowSparkSelector m_showSparkSelector = null;

	SparkSelectorDialog() {
		// The selection field is registered before the port components so its settings load and
		// save along with theirs.
		m_dialogComponents.add(m_opt.selectorStarterMolecule.dialogComponent);
		addTab("Basic", createBasicTab());
	}

	/**
	 * Constructs the "Basic" tab, of the dialog.
	 */
	private JPanel createBasicTab() {
		JPanel basicTab = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		basicTab.add(createPortsPanel(), c);
		c.gridy++;
		c.weighty = 1;
		basicTab.add(createSelectionPanel(), c);
		return basicTab;
	}
	
	private JPanel createPortsPanel() {
		JPanel portsTab = new JPanel(new GridBagLayout());
		portsTab.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Ports"));
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		for (Port p : ports.inputs()) {
			DialogComponentColumnNameSelection dialog = p.dialog();
			m_dialogComponents.add(dialog);
			portsTab.add(dialog.getComponentPanel(), c);
			c.gridy++;
		}
		
		return portsTab;
	}

	private JPanel createSelectionPanel() {
		JPanel sparkSelectorTab = new JPanel(new GridBagLayout());
		sparkSelectorTab.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Selection"));
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.gridx = 0;
		c.gridy = 0;
		sparkSelectorTab.add(new JLabel("Open the 'Spark Selector' to choose which fragment of the molecule to replace"), c);
		c.gridy++;
		// Button to open the selector
		m_sparkSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button stays disabled until done() runs, so only one selector process is
				// started at a time.
				m_sparkSelector.setEnabled(false);
				
				m_showSparkSelector = new ShowSparkSelector();
				m_showSparkSelector.execute();
			}
			
		});
		sparkSelectorTab.add(m_sparkSelector, c);
		c.gridy++;
		// Text area for displaying and editing the selection
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		sparkSelectorTab.add(m_opt.selectorStarterMolecule.dialogComponent.getComponentPanel(), c);
		
		return sparkSelectorTab;
	}

	private final class ShowSparkSelector extends SwingWorker<String, Object> {
		@Override
		public String doInBackground() {
			String formatOutput = "";
			try {
				// write the input data to a file
				String filename = Util.writeTable(ports.input(0), m_fragment);

				ProcessBuilder builder = new ProcessBuilder();
				// The error stream goes to the host's own, so a full pipe never stalls the selector.
				builder.redirectError(ProcessBuilder.Redirect.INHERIT);
				
				String bin = Util.findBinaryPath(localPathToBinary(), "CRESSET_SPARK_EXE");

				List<String> commands = new ArrayList<>(setupCommand());
				StringBuilder sparkBuilder = new StringBuilder();
				
				// Run Spark with '-t' on the written file
				sparkBuilder.append(bin);
				sparkBuilder.append(" ");
				sparkBuilder.append("-t");
				sparkBuilder.append(" ");
				sparkBuilder.append(filename);
				
				logger.warn("Running " + sparkBuilder.toString());
				
				// The binary, "-t" and the file name go in as one argument after the two shell
				// prefix entries from setupCommand, so the shell splits them; both paths come
				// escaped, so a space in them stays inside one word.
				commands.add(sparkBuilder.toString());
				builder.command(commands);
				Process process = builder.start();
				Scanner scan = new Scanner(process.getInputStream());
				StringBuilder sparkOutput = new StringBuilder();
				// Scanner.next() drops the whitespace between tokens, so the output is joined with
				// no separators before "-i" is turned into line breaks.
				while (scan.hasNext())
					sparkOutput.append(scan.next());
				scan.close();

				// Each "-i" becomes a newline, so "A-iB" becomes "A\nB", one entry per line; any
				// failure returns "" so the existing selection is kept.
				formatOutput = sparkOutput.toString().replace("-i", "\n").trim();
			} catch (IOException e) {
				logger.error("Failed to open the spark selector", e);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}

			return formatOutput;
		}
		
		@Override
		protected void done() {
			try {
				m_sparkSelector.setEnabled(true);
				// Runs on the event thread, so resetting the worker and re-enabling the button
				// cannot race the button's listener.
				m_showSparkSelector = null;
				
				// An empty result means the run failed or produced nothing, so the previous
				// selection is left unchanged.
				if (!get().equals("")) {
					m_opt.selectorStarterMolecule.model.setStringValue(get());
				}
			} catch (Exception e) {
				logger.error("Failed get the output from the spark selector", e);
			}
		}
	}
	
	/*
	 * Returns the platform specific relative path to the Spark binary.
	 */
	private List<String> localPathToBinary() throws InterruptedExecutionException {
		if (Util.onLinux()) {
			return Collections.singletonList(Util.catFile("Spark", "bin", "Spark"));
		} else if (Util.onWindows()) {
			return Collections.singletonList(Util.catFile("Spark", "Spark.exe"));
		} else {
			throw new InterruptedExecutionException("Platform is not supported");
		}
	}

	/*
	 * Sets up the executing command for Windows and Linux systems.
	 */
	private static List<String> setupCommand() throws InterruptedExecutionException {
		// Two slots, filled in by the platform helper as the shell prefix that the Spark command
		// is appended to.
		String[] command = new String[2];
		
		if (Util.onWindows()) {
			Util.setupWindowsCommand(command);
		} else if (Util.onLinux()) {
			Util.setupLinuxCommand(command);
		} else {
			throw new InterruptedExecutionException("Unable to run, operating system " + Util.os() + " is not supported");
		}
		
		return Arrays.asList(command);
	}

	@Override
	protected void loadSettingsFrom(NodeSettingsRO settings, PortObject[] input) throws NotConfigurableException {
		PortObjectSpec[] portObjectSpecs = new PortObjectSpec[input.length];

		for (int i = 0; i < input.length; i++) {
			if (input[i] != null) {
				portObjectSpecs[i] = input[i].getSpec();
			} else {
				portObjectSpecs[i] = null;
			}
		}

		for (DialogComponent comp : m_dialogComponents) {
			comp.loadSettingsFrom(settings, portObjectSpecs);
		}

		// The dialog still opens without input data; only the Spark Selector button needs the
		// table.
		if (input[0] == null) {
			logger.error("Spark node does not have a valid input molecule");
			return;
		}

		// read inputs as BufferedDataTable
		m_fragment = (BufferedDataTable)input[0];
	}
	
	@Override
	protected void saveSettingsTo(NodeSettingsWO settings) throws InvalidSettingsException {
		for (DialogComponent comp : m_dialogComponents) {
			comp.saveSettingsTo(settings);
		}
	}
}
