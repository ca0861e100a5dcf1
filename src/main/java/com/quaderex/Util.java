/*
 * Static helpers for nodes that run an external chemistry program over KNIME tables. They find the
 * executable, build a shell command line, write the input molecules to temporary SD or Mol2 files,
 * run the program while polling for cancellation, and read its SD output back into a data
 * container. writeMoleculeTable stamps each SDF record with a unique ID tag, and addMolToContainer
 * reads that tag from output records to join them back to extra columns. createSdfSpec and
 * addMolToContainer both lay out structure, name, then tag columns in tagSpecs iteration order, so
 * the same map must be used for both. Other helpers read and write single-row project tables,
 * build CSV reader settings, and create temporary files and directories.
 */
package com.quaderex;

import com.quaderex.forgereader.ForgeProjectCell;
import com.quaderex.forgereader.ForgeProjectValue;
import com.quaderex.spark.fragmentselector.SparkSelectorCell;
import com.quaderex.spark.fragmentselector.SparkSelectorValue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.knime.base.node.io.filereader.ColProperty;
import org.knime.base.node.io.filereader.FileAnalyzer;
import org.knime.base.node.io.filereader.FileReaderNodeSettings;
import org.knime.base.node.io.filereader.FileTable;
import org.knime.base.node.io.filereader.InterruptedExecutionException;
import org.knime.base.node.util.BufferedFileReader;
import org.knime.chem.base.util.MolSyntaxException;
import org.knime.chem.base.util.sdf.DataItem;
import org.knime.chem.base.util.sdf.SDFAnalyzer;
import org.knime.chem.base.util.sdf.SDFBlock;
import org.knime.chem.types.Mol2Value;
import org.knime.chem.types.SdfCell;
import org.knime.chem.types.SdfCellFactory;
import org.knime.chem.types.SdfValue;
import org.knime.chem.types.SmilesCell;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataColumnSpecCreator;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.DataValue;
import org.knime.core.data.MissingCell;
import org.knime.core.data.RowKey;
import org.knime.core.data.container.CloseableRowIterator;
import org.knime.core.data.def.BooleanCell;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.node.BufferedDataContainer;
import org.knime.core.node.BufferedDataTable;
import org.knime.core.node.CanceledExecutionException;
import org.knime.core.node.ExecutionContext;
import org.knime.core.node.NodeLogger;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelDoubleBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;
import org.knime.core.util.tokenizer.SettingsStatus;

public final class Util
{
  /**
   * Shared by every method here: logTable writes at warn level, the program-directory probing in
   * getAbsoluteExecutablePathName at info, and failed program runs at error.
   */
  private static final NodeLogger logger = NodeLogger.getLogger(Util.class);

  // Disable default constructor - all methods are static
  private Util() {}

  // Debugging helper to log a BufferedDataTable
  public static void logTable(final BufferedDataTable dataTable) {
    // The method walks the whole table once. It logs the row count, spec name, column count and
    // each column spec, then one line per row key, so a large table gives a log line for every
    // row.
    logger.warn("num rows = " + dataTable.getRowCount());
    final DataTableSpec tableSpec = dataTable.getDataTableSpec();

    logger.warn("table spec name = " + tableSpec.getName());
    logger.warn("num columns = " + tableSpec.getNumColumns());

    for (DataColumnSpec colSpec : tableSpec) {
      logger.warn("column spec: " + colSpec.toString());
    }

    for (DataRow row : dataTable) {
      RowKey rowKey = row.getKey();
      logger.warn("Row key = " + rowKey.getString());
    }
  }

  /** Takes a command line argument and prepares it for passing to the command processor by
      quoting (Windows) or escaping (Linux) whitespace, parentheses and any other characters that
      may be interpreted by the command processor in some way.
      E.g. "dir c:\Program Files" becomes "dir c:\Program" "Files" which the command processor
      then interprets as separate arguments. If we pass a quoted "c:\Program Files" then this doesn't
      happen, and dir receives the path we want. */
  public static String sanitiseArgument(final String arg)
  {
    // On Windows each special character is wrapped in its own quotes, so c:\Program Files becomes
    // c:\Program" "Files, which cmd still reads as one token. On Linux a backslash goes before
    // every character outside letters, digits and _./,:+=@%-, so my file(1).sdf becomes my\
    // file\(1\).sdf for /bin/sh.
    if (onWindows())
      return arg.replaceAll("([\\s\\(\\)&|<>\\^%;,=])", "\"$1\"");
    else if (onLinux())
      return arg.replaceAll("([^A-Za-z0-9_./,:+=@%-])", "\\\\$1");
    // Any other operating system gets the argument unchanged; setupCommand refuses to build a
    // command for such systems.
    return arg;
  }

  /**
   * Given an environment variable holding a possibly relative path to an executable, return a
   * canonical absolute path to that same executable. If the environment variable is not set then an
   * empty string is returned.
   */
  public static String absoluteSanitisedEnvironmentPath(final String envVar) throws InterruptedExecutionException, IOException
  {
    // An unset variable gives the empty string, which findBinaryPath takes as the signal to search
    // the install locations instead.
    final String envValue = System.getenv(envVar);
    if (envValue == null)
      return "";
    // The path is made canonical before the existence check, so the error message shows the fully
    // resolved location. No escaping is done here; findBinaryPath escapes the result before
    // returning it.
    final File   pathToBinary = new File(envValue);
    final String bin          = pathToBinary.getCanonicalPath();
    // Check whether the file exists - if not then the User most likely needs attention.
    if (!pathToBinary.exists())
      throw new InterruptedExecutionException("The executable " + bin + " from $" + envVar + " does not exist");
    return bin;
  }

  /**
   * In most cases there will be a fixed path to the binary and this method returns a sanitised
   * version of that fixed path. If the environment variable is set then that takes priority.
   * @param localPathsToBinary - Paths relative to $CRESSET_HOME where the binary might be found i.e. something like "LeadFinder/bin/LeadFinder.exe".
   * @param environmentVariable The name of an environment variable to check before trying the $CRESSET_HOME approach. This might be "LFDIR".
   * @throws InterruptedExecutionException
   * @throws IOException
   *
   * @return e.g. if $CRESSET_HOME is set to /homes/cresset and the
   * localPathsToBinary is bin/mol2info then the filename returned
   * would be /homes/cresset/bin/mol2info
   */
  public static String findBinaryPath(final List<String> localPathsToBinary, final String environmentVariable) throws InterruptedExecutionException, IOException
  {
    // A set variable wins outright: if its file is missing this call throws rather than falling
    // back to the candidate list.
    final String bin = absoluteSanitisedEnvironmentPath(environmentVariable);
    // searchPath gathers every location tried, one per line, only for the failure message. Its
    // first line shows the variable's value, which is empty when the variable is unset.
    String searchPath = "%" + environmentVariable + "%=" + bin + "\n";

    if (bin.isEmpty())
      for (final String path : localPathsToBinary)
      {
        // Candidates are tried in list order, each resolved against the install home, and the
        // first that exists is returned escaped for the shell.
        final File exe = getAbsoluteExecutablePathName(path);
        searchPath = searchPath + exe.getCanonicalPath() + "\n";
        if (exe.exists())
          return sanitiseArgument(exe.getCanonicalPath());
      }
    else
      return sanitiseArgument(bin);
    // Reached only when the variable is unset and no candidate exists, which includes an empty
    // candidate list.
    throw new InterruptedExecutionException("Cannot find the binary file, please check the product is installed. The file search path is:\n" + searchPath);
  }

  public static boolean onWindows()
  {
    // Any os.name beginning with Windows matches. onLinux needs the exact value Linux, so other
    // Unix names match neither check and setupCommand rejects them.
    return os().startsWith("Windows");
  }

  public static boolean onLinux()
  {
    return os().equals("Linux");
  }

  /**
   * This is the raw os.name system property; both operating system checks read it again on every
   * call.
   */
  public static String os()
  {
    return System.getProperty("os.name");
  }

  public static String[] setupCommand(final String program) throws InterruptedExecutionException
  {
    // First two entries are operating system specific (command processor to run program)
    // Last entry is the program.
    String[] command = new String[3];

    // For program p the result is {cmd, /c, p} on Windows or {/bin/sh, -c, p} on Linux. The shell
    // therefore parses the whole command line, which is why file names placed in it go through
    // sanitiseArgument; runProgram later reads the last element back for its error message.
    if (onWindows())
      setupWindowsCommand(command);
    else if (onLinux())
      setupLinuxCommand(command);
    else
      throw new InterruptedExecutionException("Unable to run " + program + ": operating system " + os() + " is not supported");
    command[2] = program;
    return command;
  }

  /**
   * Only the first two slots are filled, so the array needs at least two elements; the Linux
   * variant works the same way.
   */
  public static void setupWindowsCommand(final String[] command)
  {
    command[0] = "cmd";
    command[1] = "/c";
  }

  public static void setupLinuxCommand(final String[] command)
  {
    command[0] = "/bin/sh";
    command[1] = "-c";
  }

  /**
   * Joins the option and value with a space, e.g. -n and 5 give -n 5; the value is not escaped.
   */
  public static String intOption(final String option, final SettingsModelIntegerBounded boundedInt)
  {
    return option + " " + boundedInt.getIntValue();
  }

  /**
   * Uses Java's default double formatting, e.g. 0.5 gives -t 0.5, but 0.0001 gives -t 1.0E-4.
   */
  public static String doubleOption(final String option, final SettingsModelDoubleBounded boundedDouble)
  {
    return option + " " + boundedDouble.getDoubleValue();
  }

  public static String booleanOption(final String option, final SettingsModelBoolean booleanModel)
  {
    // An unset flag yields an empty string, so callers can append every option without checking.
    if (booleanModel.getBooleanValue())
      return option;
    return "";
  }

  public static String filenameOption(final String option, final SettingsModelString filename)
  {
    // A relative name is first made absolute against the JVM working directory and then escaped,
    // e.g. out file.sdf run from /tmp gives -o /tmp/out\ file.sdf on Linux.
    final File file = new File(filename.getStringValue());
    // Prevent passing invalid filenames (with spaces) to command line arguments by escaping the filename
    // which adds escape characters recognized by the command line interpreter as field delimiters.
    return option + " " + sanitiseArgument(file.getAbsolutePath());
  }

  /**
   * Create a DataTableSpec using the specified properties and tags
   * @param molsStructureColumnName The name of the column containing the molecules. Must be non-empty.
   * @param tagSpecs The tag specs, where the parameter is a map from tag (as string) to data type.
   * @param additionalData Extra columns appended after the tag columns; columns clashing with the
   * structure, name or tag columns are removed from it.
   *
   * @return A new DataTableSpec for this data.
   */
  public static DataTableSpec createSdfSpec(final String molsStructureColumnName, final Map<String, DataType> tagSpecs, final EditableTableData additionalData)
  {
    // Blank names are rejected as well as null, because the structure column is always the first
    // column of the result.
    if (molsStructureColumnName == null || molsStructureColumnName.trim().length() == 0)
      throw new IllegalArgumentException("The molsStructureColumnName must be set");

    // Columns of additionalData whose names clash with a tag, the structure column or Molecule
    // name are removed from the passed object itself, so the finished spec has no duplicate names.
    additionalData.removeColumns(tagSpecs.keySet());
    additionalData.removeColumn(molsStructureColumnName);
    additionalData.removeColumn("Molecule name");

    // Column order is fixed: structure as SDF, Molecule name, tags in tagSpecs iteration order,
    // then what is left of the additional columns. addMolToContainer builds each row's cells in
    // this same order.
    List<DataColumnSpec> colSpecs = new ArrayList<DataColumnSpec>();
    // Need a column for the molecule itself and one for its name
    colSpecs.add(new DataColumnSpecCreator(molsStructureColumnName, SdfCell.TYPE).createSpec());
    colSpecs.add(new DataColumnSpecCreator("Molecule name", StringCell.TYPE).createSpec());

    for (Map.Entry<String, DataType> entry : tagSpecs.entrySet()) {
      colSpecs.add(new DataColumnSpecCreator(entry.getKey(), entry.getValue()).createSpec());
    }
    colSpecs.addAll(additionalData.getSpec());
    return new DataTableSpec(colSpecs.toArray(new DataColumnSpec[colSpecs.size()]));
  }

  /**
   * This is equivalent to call <code>createSdfSpec(molsStructureColumnName, tagSpecs, EditableTableData.EMPTY_TABLE)</code>.
   *
   * @param molsStructureColumnName The name of the column holding the molecules.
   * @param tagSpecs Additional columns that may be present.
   *
   * @return A new DataTableSpec for this data.
   */
  public static DataTableSpec createSdfSpec(final String molsStructureColumnName, final Map<String, DataType> tagSpecs)
  {
    return createSdfSpec(molsStructureColumnName, tagSpecs, EditableTableData.EMPTY_TABLE);
  }

  /** Create a new spec, copying the supplied one and adding a 'Bonds to break' column if absent.
   * @param inSpec  An existing spec.
   * @return A new spec, as per the original but containing one additional 'Bonds to break' column if this was originally absent. */
  public static DataTableSpec createSparkSelectorSpec(final DataTableSpec inSpec)
  {
    List<DataColumnSpec> colSpecs = new ArrayList<DataColumnSpec>();
    boolean alreadyAdded = false;
    for (final DataColumnSpec spec : inSpec) {
      // Each column is rebuilt from its name and type only, so other column properties such as
      // domains are not carried over.
      colSpecs.add(new DataColumnSpecCreator(spec.getName(), spec.getType()).createSpec());
      if (spec.getName().equals(SparkSelectorValue.SELECTION_KEY))
        alreadyAdded = true;
    }
    // The selection column is appended last only when it is absent; if it is already present it
    // keeps its position. The method that fills the selection row replaces that cell by index, so
    // this layout matters to it.
    if (!alreadyAdded)
      colSpecs.add(new DataColumnSpecCreator(SparkSelectorValue.SELECTION_KEY, SparkSelectorCell.TYPE).createSpec());
    return new DataTableSpec(colSpecs.toArray(new DataColumnSpec[colSpecs.size()]));
  }

  public static final String writeTable(final Port port, final BufferedDataTable molsTable) throws CanceledExecutionException
  {
    List<Map<String,String>> allTags = new ArrayList<Map<String,String>>();

    // A null table (an optional port left empty) gets no tags; the overload below decides on it.
    for (int c = 0; molsTable != null && c < molsTable.getRowCount(); ++c) {
      // Each row gets its own empty tag map so that writeMoleculeTable's one-map-per-row check
      // passes; the maps are later filled with the unique ID tag.
      allTags.add(new HashMap<String, String>());
    }

    return writeTable(port, molsTable, allTags);
  }

  public static final String writeTable(final Port port, final BufferedDataTable molsTable, List<Map<String,String>> additionalTags) throws CanceledExecutionException
  {
    // An empty optional port yields an empty file name instead of an error.
    if (molsTable == null) {
      if (port.isOptional())
        return "";
      throw new CanceledExecutionException("Port " + port.modelKey() + " is not optional, table may not be null");
    }

    final DataTableSpec spec = molsTable.getDataTableSpec();

    // The configured column is tried first. If it is missing, the first column compatible with any
    // supported value type is used with a warning, and the run fails only when no such column
    // exists.
    int structureIndex = spec.findColumnIndex(getMainColumnName(port));
    if (structureIndex < 0) {
      structureIndex = spec.findColumnIndex(findMainColumnName(molsTable.getSpec(), port.getSupportedDataValues()));
      if (structureIndex < 0)
          throw new CanceledExecutionException("Failed to find the column \""+getMainColumnName(port)+"\" " +
                                               "which should have contained the molecule or Forge project. " +
                                               "Select the correct column for the \""+port.getLabel()+"\" option in the configuration dialog.");
      else
        logger.warn("Failed to find the column \""+getMainColumnName(port)+"\" " +
                               "which should have contained the molecule or Forge project. The \"" +
                               findMainColumnName(molsTable.getSpec(), port.getSupportedDataValues()) + "\" column will be used instead. "+
                               "If this is incorrect then select the correct column for the \""+port.getLabel()+"\" option in the configuration dialog.");
    }

    // The file name is returned escaped, as callers put it on a command line.
    try {
      return sanitiseArgument(writeMoleculeTable(molsTable, structureIndex, port.modelKey(), additionalTags));
    }
    catch (IOException e) {
      // I/O failures are rethrown as CanceledExecutionException carrying only the original
      // message.
      throw new CanceledExecutionException(e.getMessage());
    }
  }

  public static String getMainColumnName(final Port port) {
    String molsStructureColumnName = port.molColumnName();
    // A port with no configured column falls back to Port.NEW_STRUCTURE_COLUMN.
    if (molsStructureColumnName == null)
      molsStructureColumnName = Port.NEW_STRUCTURE_COLUMN;
    return molsStructureColumnName;
  }

  public static String findMainColumnName(final DataTableSpec inTable, final List<Class<? extends DataValue>> supportedValues)
  {
    // Columns are scanned in table order, so the leftmost compatible column wins whatever the
    // order of supportedValues. The result is null when nothing matches.
    for (final DataColumnSpec col : inTable) {
      for (final Class<? extends DataValue> clazz : supportedValues) {
        if (col.getType().isCompatible(clazz))
          return col.getName();
      }
    }
    return null;
  }

  public static String writeMoleculeTable(final BufferedDataTable molTable, final int structureIndex, final String prefix, final List<Map<String,String>> additionalTags)
  throws IOException, CanceledExecutionException
  {
    // Tag maps are matched to rows by position, so there must be exactly one per row.
    if (additionalTags.size() != molTable.getRowCount())
      throw new CanceledExecutionException("additionalTags.size() should be the same as molTable.getRowCount() "+additionalTags.size()+" != "+molTable.getRowCount());

    // The extension comes from the first row only, so a table mixing SDF and Mol2 cells is written
    // under the first row's format.
    final String ext = getExt(molTable, structureIndex);

    final File file = createTempFile(prefix, ext);
    final PrintWriter writer = new PrintWriter(file);

    int index = 0;

    try {
      for (final DataRow row : molTable) {
        final Map<String, String> tags = additionalTags.get(index);
        // Every row's map gets the unique ID, e.g. table 7 row 3 gets 7-3, and the caller's map is
        // changed. Mol2 rows ignore the map, so only SDF records carry this tag for
        // addMolToContainer to read back.
        tags.put(UNIQUE_ID_TAG_NAME, formatUniqueRowNames(molTable.getBufferedTableId(), index));
        writeMoleculeRow(structureIndex, writer, row, tags);
        ++index;
      }
    }
    finally {
      // Closed in finally, so the file is flushed and released even when a row has an unsupported
      // type.
      writer.close();
    }
    return file.getAbsolutePath();
  }

  public static String createTempFileName(final String prefix, final String ext) throws IOException {
    return createTempFile(prefix, ext).getAbsolutePath();
  }

  public static File createTempFile(final String prefix, final String ext) throws IOException {
    // createTempFile adds the dots, so prefix mols and ext sdf give a name like mols.123456.sdf in
    // the system temp directory. The file is deleted when the JVM exits.
    final File file = File.createTempFile(prefix + ".", "." + ext);
    file.deleteOnExit();
    return file;
  }

  public static String getExt(final BufferedDataTable molTable, final int structureIndex) throws CanceledExecutionException {
    // An empty table has no cell to inspect, so a neutral tmp extension is used.
    if (molTable.getRowCount() == 0) {
      return "tmp";
    }
    final CloseableRowIterator rows = molTable.iterator();
    try {
      // The loop returns or throws on its first pass and never moves past the first row.
      while (rows.hasNext()) {
        final DataRow row = rows.next();
        final DataCell cell = row.getCell(structureIndex);
        final DataType type = cell.getType();
        if (type.isCompatible(SdfValue.class)) {
          return "sdf";
        }
        else if (type.isCompatible(Mol2Value.class)) {
          return "mol2";
        }
        else
          throw new CanceledExecutionException("Cell type "+type+" is not compatible with either mol2 or sdf");
      }
    }
    finally {
      // The iterator is closed on every exit path, including the early return from the loop.
      rows.close();
    }

    return null; // this is unreachable if the molTable was not empty
  }

  public static String writeMol2(final BufferedDataTable molTable, final int structureIndex)
  throws IOException, FileNotFoundException
    {
    // Unlike writeMoleculeTable, this writes Mol2 text only, with no tags and a fixed mol2 prefix.
    // Every row's structure cell must be a Mol2Value or the cast fails.
    final File file = File.createTempFile("mol2", ".mol2");
    file.deleteOnExit();
    final String fileName = file.getAbsolutePath();
    final PrintWriter writer = new PrintWriter(file.getAbsoluteFile());
    try {
      for (final DataRow row : molTable) {
        writeMol2Row(structureIndex, writer, row);
      }
    }
    finally {
      writer.close();
    }
    return fileName;
    }

  public static void writeMol2Row(final int structureIndex, final PrintWriter writer, final DataRow row) {
    final Mol2Value mol2Value = (Mol2Value)row.getCell(structureIndex);
    final String    mol2Str   = mol2Value.getMol2Value();
    // Mol2 text is written as is, with nothing added between records, so how records are separated
    // depends on each value's own text.
    writer.print(mol2Str);
  }

  public static void writeMoleculeRow(final int structureIndex, final PrintWriter writer, final DataRow row, final Map<String, String> additionalTags) throws CanceledExecutionException
  {
      // The cell's own type is checked row by row, so additional tags are applied to SDF cells and
      // ignored for Mol2 cells.
      final DataCell cell = row.getCell(structureIndex);
      final DataType type = cell.getType();
      if (type.isCompatible(SdfValue.class)) {
        writeSdfRow(writer, row, structureIndex, additionalTags);
      }
      else if (type.isCompatible(Mol2Value.class)) {
        writeMol2Row(structureIndex, writer, row);
      }
      else
        throw new CanceledExecutionException("Cell type "+type+" is not compatible with either mol2 or sdf");
  }

  public static void writeSdfRow(final PrintWriter writer, final DataRow row, final int structureIndex, final Map<String,String> additionalTags) {
    final SdfValue value = (SdfValue)row.getCell(structureIndex);
    // The method edits a copy of the record text; the cell itself is not changed.
    final StringBuilder sdfStr = new StringBuilder(value.getSdfValue());

    for (Map.Entry<String,String> tag : additionalTags.entrySet()) {
      // The last copy of the header is used, so if a tag appears twice only the later one is
      // replaced.
      int insertPoint = sdfStr.lastIndexOf(">  <" + tag.getKey() + ">");
      // there should be only one instance of the ending $$$$ left but to be sure find the last one anyway and use that as the end.
      int endOfRecord = sdfStr.lastIndexOf("$$$$");

      String strValue = ">  <" + tag.getKey() + ">" + LINE_SEP + tag.getValue() + LINE_SEP + LINE_SEP;
      // For tag score with value 5: with no score header, the header, 5 and a blank line are
      // inserted just before $$$$. With a header, everything from it up to the next header, or to
      // $$$$ if it is the last, is replaced, so an old value is overwritten rather than
      // duplicated.
      if (insertPoint == -1) {
        sdfStr.insert(endOfRecord, strValue);
      }
      else {
        // Searching from insertPoint + 1 skips the header just found.
        int endpoint = sdfStr.indexOf(">  <" , insertPoint + 1);
        if (endpoint == -1)
          endpoint = endOfRecord;
        sdfStr.replace(insertPoint, endpoint, strValue);
      }
    }
    writer.print(sdfStr.toString());
  }

  /**
   * The platform line separator, used between tag lines in writeSdfRow and when slurp rebuilds
   * files; addTagToSDFFile uses the SDF factory's separator instead.
   */
  public final static String LINE_SEP = System.getProperty("line.separator");

  public static void runProgram(final String[] command, final String errName, final ExecutionContext exec) throws IOException, InterruptedException, CanceledExecutionException
  {
    final ProcessBuilder pb = new ProcessBuilder(command);
    final Process subprocess = pb.start();
    // The exit code comes from polling in waitWithCancel, so cancelling the node kills the process
    // within about a second.
    final int exitCode = waitWithCancel(subprocess, exec);
    if (exitCode != 0) {
      // This relies on the setupCommand layout, where the last element is the whole shell command
      // line.
      final String commandLine = command[command.length - 1];
      // errName is read as a file, and its whole text goes into both the log entry and the
      // exception.
      final String msg = "Error (exit code " + exitCode + ") running " + commandLine + ": " + slurp(errName);
      logger.error(msg);
      throw new CanceledExecutionException(msg);
    }
  }

  public static int waitWithCancel(final Process subprocess, final ExecutionContext exec) throws CanceledExecutionException {
    while (true) {
      try {
        // exitValue throws IllegalThreadStateException while the process is still running, and
        // that is what drives the polling loop; a finished process returns at once.
        return subprocess.exitValue();
      }
      catch (final IllegalThreadStateException ex) {
        try {
          exec.checkCanceled();
        }
        catch (final CanceledExecutionException e) {
          // On cancellation the process is destroyed before the exception goes on, so the program
          // does not keep running after the node stops.
          subprocess.destroy();
          throw e;  // re-throw
        }
        try {
          // An interrupt only cuts this wait short; the loop keeps polling until the process exits
          // or the node is cancelled.
          Thread.sleep(1000);  // check for cancellation again in 1 second
        }
        catch (final InterruptedException e) {
          // Ignore
        }
      }
    }
  }

  public static void processChunk(final DataTableSpec outSpec, final BufferedDataContainer outContainer,
      final String outputName, final String errName, final String bin, final String program, final String[] command,
      final ExecutionContext exec, final Map<String, DataType> tagSpecs)
  throws IOException, InterruptedException, CanceledExecutionException, Exception {
    runProgram(command, errName, exec);
    // The command must have written its results to outputName; every molecule in that file is
    // appended to outContainer with no additional data.
    populateContainerFromSDFFile(outputName, outContainer, tagSpecs, EditableTableData.EMPTY_TABLE);
  }

  public static void populateContainerFromSDFFile(final String filename, final BufferedDataContainer outContainer,
      final Map<String, DataType> tagSpecs, final EditableTableData additionalData)
  throws IOException, MolSyntaxException, InterruptedExecutionException
  {
    final URL               url      = new File(filename).toURI().toURL();
    final BufferedFileReader in       = BufferedFileReader.createNewReader(url);
    final SDFAnalyzer       analyzer = new SDFAnalyzer(in);
    String mol;
    // duplicateChecker belongs to this call only, so row-key de-duplication covers just the
    // molecules read from this one file.
    Set<String> duplicateChecker = new HashSet<String>();
    try {
      // nextMolecule returns one record's text at a time and null at end of file. The reader is
      // closed in finally even if a record fails to parse.
      while ((mol = analyzer.nextMolecule()) != null) {
        addMolToContainer(outContainer, tagSpecs, mol, additionalData, duplicateChecker);
      }
    }
    finally {
      in.close();
    }
  }

  public static void populateContainerSparkSelector(final String selection, final BufferedDataTable[] inData, final BufferedDataContainer outContainer)
  throws IOException, MolSyntaxException, InterruptedExecutionException
  {
    logger.info("Spark Fragment Selector output = \"" + selection + "\"");
    // An empty selection string counts as no usable result and aborts with IllegalStateException.
    if (selection.length() == 0)
      throw new IllegalStateException("Either none of the atoms were selected, all the atoms were selected or the dialog was canceled.");
    // A missing or empty input table only logs an error and adds no row.
    if (inData.length == 0 || inData[0] == null || inData[0].getRowCount() == 0) {
      logger.error("Missing input table");
      return;
    }
    // Only the first input row is used, and the single output row keeps its key.
    final DataRow row = inData[0].iterator().next();
    List<DataCell> cells = new ArrayList<DataCell>();
    // Output cells are taken from the input row by column index, so the output spec must start
    // with the input columns in the same order, as the selection spec method above builds it. The
    // selection column gets the new value whether it was appended or already present.
    for (int i = 0; i < outContainer.getTableSpec().getNumColumns(); ++i)
      if (outContainer.getTableSpec().getColumnSpec(i).getName().equals(SparkSelectorValue.SELECTION_KEY))
        cells.add(new SparkSelectorCell(selection));
      else
        cells.add(row.getCell(i));
    final RowKey rowKey = row.getKey();
    outContainer.addRowToTable(new DefaultRow(rowKey, cells));
  }

  public static void addMolToContainer(final BufferedDataContainer container, final Map<String, DataType> tagSpecs, final String sdfMol, final EditableTableData additionalData, final Set<String> duplicateChecker) throws MolSyntaxException, InterruptedExecutionException
  {
    // Output records are matched to additional rows by the unique ID tag, so additionalData must
    // be keyed by those IDs rather than by table row names.
    if (additionalData.isTableUsingUniqueRowNames().equals(EditableTableData.UniqueRowNames.USE_DATA_TABLE_ROW_NAMES))
      throw new IllegalStateException("additionalData was not created with useTableUniqueRowNames set to USE_UNIQUE_ROW_NAMES");

    List<DataCell> cells = new ArrayList<DataCell>(tagSpecs.size() + 2);
    // The record is parsed once for its title and properties; the raw text goes into the SDF cell
    // unchanged.
    final SDFBlock sdfBlock = SDFAnalyzer.analyzeSDF(sdfMol);

    cells.add(SdfCellFactory.create(sdfMol));
    String molTitle = sdfBlock.getMolfileBlock().getTitle();
    cells.add(new StringCell(molTitle));
    // Tag cells are appended in tagSpecs iteration order, matching the column order that
    // createSdfSpec builds.
    addSDFPropertiesToCells(sdfBlock, tagSpecs, cells);

    if (additionalData.numberOfRows() > 0) {
      // When there is additional data, every record must carry the unique ID tag written by
      // writeMoleculeTable, and its value selects the additional row.
      String id = sdfBlock.getProperties().get(UNIQUE_ID_TAG_NAME).getValue().toString();
      final List<DataCell> additionalRow = additionalData.getRow(id);
      // The rest of the output columns are filled by name from that row, and any column the
      // additional data lacks gets a missing cell, so the row has as many cells as the spec.
      for (int i = cells.size(); i < container.getTableSpec().getNumColumns(); ++i) {
        DataColumnSpec spec = container.getTableSpec().getColumnSpec(i);
        int index = additionalData.getColumnIndex(spec.getName());
        if (index >= 0)
          cells.add(additionalRow.get(index));
        else
          cells.add(new MissingCell("Column was not in input table"));
      }
    }

    int i = 1;
    String rowTitle = molTitle;
    // Row keys must be unique within a container, so repeated titles get a counter: three
    // molecules titled aspirin become aspirin, aspirin #1 and aspirin #2.
    while (duplicateChecker.contains(rowTitle)) {
      rowTitle = molTitle + " #" + i;
      ++i;
    }
    duplicateChecker.add(rowTitle);

    final RowKey rowKey = new RowKey(rowTitle);
    container.addRowToTable(new DefaultRow(rowKey, cells));
  }

  public static void addSDFPropertiesToCells(final SDFBlock sdfBlock, final Map<String, DataType> tagSpecs, final List<DataCell> cells) throws InterruptedExecutionException {
    final Map<String, DataItem> props = sdfBlock.getProperties();
    // Exactly one cell is added per tag, a missing cell when neither name is present, so the cell
    // count always matches the tag columns of the spec.
    for (final Map.Entry<String, DataType> entry : tagSpecs.entrySet()) {
      // Prefer the "_cresset"-suffixed tag, falling back to the plain tag name
      DataItem item = props.get(entry.getKey() + "_cresset");
      if (item == null)
        item = props.get(entry.getKey());
      
      DataType type = entry.getValue();
      cells.add(cellForItem(item, type));
    }
  }

  public static DataCell cellForItem(final DataItem item, final DataType type)
        throws InterruptedExecutionException
  {
    // An absent property becomes a missing cell, not an error.
    if (item == null) {
      return DataType.getMissingCell();
    }

    final Object value = item.getValue();

    // Values are cast to what the parser produced: a Number for int and double columns, a String
    // for the others. Int columns truncate, so a parsed 3.7 becomes 3.
    if (type.equals(IntCell.TYPE)) {
      final Number n = (Number)value;
      return new IntCell(n.intValue());
    }

    if (type.equals(DoubleCell.TYPE)) {
      final Number n = (Number)value;
      return new DoubleCell(n.doubleValue());
    }

    if (type.equals(StringCell.TYPE)) {
      final String stringValue = (String)value;
      return new StringCell(stringValue);
    }

    if (type.equals(BooleanCell.TYPE)) {
      // Boolean.valueOf is true only for the text true in any case, so yes or 1 become false.
      final Boolean b = Boolean.valueOf(((String)value));
      return BooleanCell.get(b);
    }

    if (type.equals(SmilesCell.TYPE)) {
      final String stringValue = (String)value;
      return new SmilesCell(stringValue);
    }
    // Any column type not handled above is rejected.
    throw new InterruptedExecutionException("Don't know how to get a cell for an item of type " + type);
  }

  public static List<String> readLines(String filename) {
    // Lines are collected without their terminators, and read errors come out as RuntimeException
    // from FileIO.read.
    final List<String> lines = new ArrayList<String>();
    FileIO.read(filename, new FileFunctor() {
      @Override
      public void apply(final String line) {
        lines.add(line);
    }});
    return lines;
  }

  public static String slurp(String filename) {
    final StringBuilder buffer = new StringBuilder();
    FileIO.read(filename, new FileFunctor() {
      @Override
      public void apply(final String line) {
        // Each line is ended again with the platform separator, so a file without a final newline
        // gains one and Windows line ends are normalised on other platforms.
        buffer.append(line).append(LINE_SEP);
      }});
    return buffer.toString();
  }

  /**
   * Called once for each line, in file order.
   */
  private static interface FileFunctor {
    void apply(String line);
  }

  private static class FileIO {
    private static void read(final String filename, final FileFunctor fileFunctor) {
      try {
        // The reader is closed in finally. Any IOException, including a missing file, is wrapped
        // unchecked so callers need not declare it.
        final BufferedReader in = new BufferedReader(new FileReader(new File(filename).getAbsoluteFile()));
        try {
          String line;
          while ((line = in.readLine()) != null) {
            fileFunctor.apply(line);
            }
          }
        finally {
            in.close();
        }
      }
      catch (final IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public static String addTagToSDFFile(final String fileName, final String tag, final String newTag) throws IOException, MolSyntaxException {
    // This local LINE_SEP hides the class field, so added tags use the SDF factory's separator.
    String LINE_SEP = SdfCellFactory.LINE_SEP;

    // Output goes to a new temp file ending in .sdf, deleted at JVM exit; the input file is left
    // unchanged.
    final File outFile = createTempFile("falign", "sdf");
    final PrintWriter writer = new PrintWriter(outFile);

    URL                     url      = new File(fileName).toURI().toURL();
    BufferedFileReader      in       = BufferedFileReader.createNewReader( url );
    SDFAnalyzer             analyzer = new SDFAnalyzer(in);

    String mol;
    try {
      while ((mol = analyzer.nextMolecule()) != null) {
        final SDFBlock sdfBlock = SDFAnalyzer.analyzeSDF(mol);
        Map<String, DataItem> props = sdfBlock.getProperties();
        // The raw, unparsed value of tag is copied into a new newTag property placed before the
        // record terminator. replace acts on every $$$$ in the record's text.
        mol = mol.replace("$$$$", ">  <" + newTag + ">" + LINE_SEP + props.get(tag).getUnparsedValue() + LINE_SEP + LINE_SEP + "$$$$");
        writer.print(mol);
      }
    }
    finally {
      // Both streams are closed even when parsing fails.
      in.close();
      writer.close();
    }

   return outFile.getAbsolutePath();
  }

  public static String pwd() {
    try {
      // Returns the canonical form of the JVM working directory; an IOException becomes unchecked.
      return new File(".").getCanonicalPath();
    }
    catch (final IOException e) {
      throw new RuntimeException(e);
    }
  }
  public static final String CRESSET_HOME_ENV = "CRESSET_HOME";

  // Writes the molecules to molsFile in batches of batchSize (all at once if batchSize is 0),
  // running the program on each batch and collecting the results into outContainer.
  public static void doBatches(final ExecutionContext exec, final String outputName, final String errName, final String bin, final BufferedDataTable molsTable,
                               final int structureIndex, final File molsFile, final String program, final String[] command,
                               final DataTableSpec outSpec, final BufferedDataContainer outContainer, final int batchSize, final Map<String, DataType> tagSpecs)
  throws FileNotFoundException, CanceledExecutionException, IOException, InterruptedException, Exception {
    // With 5 molecules and batchSize 2, the program runs after rows 2 and 4 and once more for the
    // leftover row; with 4 molecules there is no extra run. batchSize 0 runs once on everything,
    // even an empty table, while an empty table with a positive batch size never runs it.
    int batchCount = 0;
    int n = 0;
    int numMols = molsTable.getRowCount();
    CloseableRowIterator iterator = molsTable.iterator();
    final File absMolFile = molsFile.getAbsoluteFile();
    PrintWriter molsWriter = new PrintWriter(absMolFile);
    try {
      while (iterator.hasNext()) {
        n++;
        batchCount++;
        final DataRow row = iterator.next();
        // Batches carry no extra tags, so no unique ID is written and the output is read back
        // without additional data.
        Util.writeMoleculeRow(structureIndex, molsWriter, row, Collections.<String,String>emptyMap());
        if (batchSize > 0 && batchCount == batchSize) {
          // The writer is closed before the run so the program sees the whole batch; the same
          // molsFile is then truncated and rewritten for the next batch.
          molsWriter.close();
          processChunk(outSpec, outContainer, outputName, errName, bin, program, command, exec, tagSpecs);
          batchCount = 0;
          molsWriter = new PrintWriter(absMolFile);
          // Progress is reported only after full batches, as the fraction of rows written so far.
          exec.setProgress((double)n/numMols);
        }
      }
      if (batchSize == 0 || batchCount != 0) {
          molsWriter.close();
          processChunk(outSpec, outContainer, outputName, errName, bin, program, command, exec, tagSpecs);
      }
    }
    finally {
      // Closing again after the earlier close has no effect for a PrintWriter, so this only
      // matters on the exception path.
      molsWriter.close();
      iterator.close();
    }
  }

  public static String catFile(String... names) {
    // No names gives an empty string.
    if (names.length == 0)
      return "";
    StringBuilder builder = new StringBuilder(names[0]);
    for (int i = 1; i != names.length; i++) {
      // Names are joined with the platform separator, e.g. a, b, c give a/b/c on Linux and a\b\c
      // on Windows; nothing is normalised or collapsed.
      builder.append(File.separatorChar).append(names[i]);
    }
    return builder.toString();
  }


 public static boolean fileExists(String path, String exe) throws IOException {
    // True when exe exists under the directory path.
    final File pathToFile = new File(path, exe);
    return pathToFile.exists();
  }

  public static File getAbsoluteExecutablePathName(final String localPathName) throws InterruptedExecutionException, IOException {

    String cressetHome = System.getenv(CRESSET_HOME_ENV);

    // Without the variable on Windows, both standard program directories are probed for the binary
    // itself. The x86 one is checked second, so it wins when both contain the binary.
    if (cressetHome == null && onWindows()) {
      final String progFiles = System.getenv("ProgramFiles") + "\\Cresset-BMD";
      final String progFilesx86 = System.getenv("ProgramFiles(x86)") + "\\Cresset-BMD";
      logger.info("Trying CRESSET_HOME as "+progFiles+" exists:"+ fileExists(progFiles, localPathName));
      if (fileExists(progFiles, localPathName))
          cressetHome = progFiles;
      logger.info("Trying CRESSET_HOME as "+progFilesx86+" exists:"+ fileExists(progFilesx86, localPathName));
      if (fileExists(progFilesx86, localPathName))
          cressetHome = progFilesx86;
    } else if (cressetHome == null) {
      // On systems other than Windows the variable is required.
      throw new InterruptedExecutionException("The " + CRESSET_HOME_ENV + " environment variable has not been set");
    }

    // If neither probe matched, the home value is still null and File treats the name as relative
    // to the working directory. findBinaryPath then finds it missing unless it happens to exist
    // there.
    final File pathToBinary = new File(cressetHome, localPathName);
    return pathToBinary;
  }

  /**
   * Tag name for the per-row unique ID written by writeMoleculeTable and read back by
   * addMolToContainer.
   */
  public static final String UNIQUE_ID_TAG_NAME = "Cresset KNIME Nodes Unique ID";

  /** Create file reader settings for a comma separated file with a column header row, reading every column as a string.
   * @param url Location of the CSV file.
   * @return The analysed settings.
   */
  public static FileReaderNodeSettings createCsvSettingsFromFile(URL url) throws CanceledExecutionException, IOException {
    // The settings are fixed explicitly and marked as user-set: comma delimiter, newline rows,
    // double quotes, # line comments, a header row, no row headers and no short lines.
    FileReaderNodeSettings settings = new FileReaderNodeSettings();
    settings.setDataFileLocationAndUpdateTableName(url);
    String colDel = ",";
    settings.addDelimiterPattern(colDel , false, false, false);
    settings.setDelimiterUserSet(true);
    String rowDel = "\n";
    settings.addRowDelimiter(rowDel , true);
    String quote = "\"";
    settings.addQuotePattern(quote, quote);
    settings.setQuoteUserSet(true);
    String commentStart = "#";
    settings.addSingleLineCommentPattern(commentStart, false, false);
    settings.setCommentUserSet(true);
    boolean hasColHeader = true;
    settings.setFileHasColumnHeaders(hasColHeader);
    settings.setFileHasColumnHeadersUserSet(true);
    boolean hasRowHeader = false;
    settings.setFileHasRowHeaders(hasRowHeader);
    settings.setFileHasRowHeadersUserSet(true);
    settings.setWhiteSpaceUserSet(true);
    boolean supportShortLines = false;
    settings.setSupportShortLines(supportShortLines);
    // FileAnalyzer then inspects the file, after which every column is forced to string type, so
    // values are kept as text exactly as written.
    settings = FileAnalyzer.analyze(settings, null);
    for (ColProperty p : settings.getColumnProperties())
      p.changeColumnType(DataType.getType(StringCell.class));
    final SettingsStatus status = settings.getStatusOfSettings();
    // Only the first of any errors is reported.
    if (status.getNumOfErrors() > 0)
      throw new IllegalStateException(status.getErrorMessage(0));
    return settings;
  }

  public static BufferedDataTable createTableFromFileSettings(FileReaderNodeSettings settings, ExecutionContext exec, final DataTableSpec specs) throws CanceledExecutionException, IOException {
    FileTable fTable = new FileTable(specs, settings, exec);
    return exec.createBufferedDataTable(fTable, exec);
  }

  public static BufferedDataTable createTableFromFileSettings(FileReaderNodeSettings settings, ExecutionContext exec) throws CanceledExecutionException, IOException {
    // Same as the overload above, but the spec is derived from the settings themselves.
    return createTableFromFileSettings(settings, exec, settings.createDataTableSpec());
  }

  public static DataTableSpec createForgeProjectSpec() {
    // Builds a single column, keyed by the project value key, that holds one project cell.
    return new DataTableSpec(DataTableSpec.createColumnSpecs(new String[] {ForgeProjectValue.PROJECT_KEY}, new DataType[] {ForgeProjectCell.TYPE}));
  }

  public static BufferedDataTable createForgeProjectTable(ExecutionContext exec, File forgeProject) throws IOException {
    // The whole file is read into memory; the assert, active only when assertions are on, checks
    // that one read filled the buffer.
    final byte[] buffer = new byte[(int) forgeProject.length()];
    BufferedInputStream in = null;
    try {
      in = new BufferedInputStream(new FileInputStream(forgeProject));
      final int bytesRead = in.read(buffer);
      assert (bytesRead == (int) forgeProject.length());
    }
    finally {
      if (in != null)
        in.close();
    }

    final ForgeProjectCell cell     = new ForgeProjectCell(buffer);
    final DataTableSpec    outSpec  = createForgeProjectSpec();
    final BufferedDataContainer outContainer = exec.createDataContainer(outSpec);
    final RowKey rowKey = new RowKey("Forge Project"); // We can have only one row, so use a fixed key string
    outContainer.addRowToTable(new DefaultRow(rowKey, new DataCell[] {cell}));
    // The container must be closed before getTable can return its table.
    outContainer.close();
    return outContainer.getTable();
  }

  public static void writeForgeProject(BufferedDataTable inData, File forgeProject) throws IOException, CanceledExecutionException {
    // Only the first cell of the first row is written, and it must be a project cell or the cast
    // fails. An empty table or an empty row is reported as a cancel.
    if (inData.getRowCount() == 0)
      throw new CanceledExecutionException("Input table is is missing a row");
    final DataRow row = inData.iterator().next();
    if (row.getNumCells() == 0)
       throw new CanceledExecutionException("Input table is missing a column");
    final ForgeProjectCell cell = (ForgeProjectCell) row.getCell(0);
    BufferedOutputStream out = null;
    try {
      // An existing file is overwritten, and the stream is closed in finally.
      out = new BufferedOutputStream(new FileOutputStream(forgeProject));
      out.write(cell.getForgeProject());
    }
    finally {
      if (out != null)
        out.close();
    }
  }

  public static File createTempDirectory(String directoryName) throws CanceledExecutionException {
    // Create a temp file, then replace it with a directory of the same name
    try {
      // The file exists only to reserve a unique name; the nanoTime string is used as its suffix.
      final File temp = File.createTempFile(directoryName, Long.toString(System.nanoTime()));
      // A failure at either step is reported as CanceledExecutionException with the path.
      if (!(temp.delete())) {
        throw new CanceledExecutionException("Could not delete temp file: " + temp.getAbsolutePath());
      }
      if (!(temp.mkdir())) {
        throw new CanceledExecutionException("Could not create temp directory: " + temp.getAbsolutePath());
      }
      // deleteOnExit removes a directory at exit only if it is empty by then.
      temp.deleteOnExit();
      return temp;
    }
    catch (IOException e) {
      throw new CanceledExecutionException(e.getMessage());
    }
  }

  public static String formatUniqueRowNames(final int bufferedTableId, final int i) {
    // The index is zero-based as counted in writeMoleculeTable, so the third row of table 12 gives
    // 12-2.
    return bufferedTableId + "-" + i;
  }

}
