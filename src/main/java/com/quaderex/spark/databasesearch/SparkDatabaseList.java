/*
 * Finds the database names to offer by scanning candidate directories for files ending in ".fsd".
 * It returns each name without its extension, sorted, with no duplicates.
 */
package com.quaderex.spark.databasesearch;

import com.quaderex.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.knime.core.node.NodeLogger;

final class SparkDatabaseList {

	private static final NodeLogger logger = NodeLogger.getLogger(SparkDatabaseList.class);

	private SparkDatabaseList() {}

	static List<String> findSparkDatabases() {
		String sparkDbPath = System.getenv("SPARK_CRESSET_DB");
		String customDbPath = System.getenv("SPARK_DB");
		logger.info("Reading database locations");
		logger.info("Env SPARK_CRESSET_DB = "+sparkDbPath);
		logger.info("Env SPARK_DB = "+customDbPath);

		List<File> databaseLocations = new ArrayList<>();

		if (sparkDbPath != null) {
			String[] paths;

			if (Util.onLinux()) {
				// The path-list variable may hold several directories, split with the platform's
				// path separator; any platform other than Linux or Windows throws.
				paths = sparkDbPath.split(":");
			} 
			else if (Util.onWindows()) {
				paths = sparkDbPath.split(";");
			}
			else {
				throw new IllegalStateException("Platform is not supported");
			}

			for (String path : paths) {
				databaseLocations.add(new File(path));
			}
		}

		if (customDbPath != null) {
			// This variable is taken as a single directory and is not split.
			databaseLocations.add(new File(customDbPath));
		}

		{
			final String cressetHome = System.getenv(Util.CRESSET_HOME_ENV);

			// If the home variable is unset on Windows, both Program Files roots are tried. On
			// other platforms with it unset, no install directory is added.
			if (cressetHome == null && Util.onWindows()){
				{
					String progFiles = System.getenv("ProgramFiles");
					if(progFiles != null) {
						databaseLocations.add(new File(progFiles, "Cresset-BMD" + File.separator + "Spark" + File.separator + "databases").getAbsoluteFile());
					}
				}
				{
					String progFiles = System.getenv("ProgramFiles(x86)");
					if(progFiles != null) {
						databaseLocations.add(new File(progFiles, "Cresset-BMD" + File.separator + "Spark" + File.separator + "databases").getAbsoluteFile());
					}
				}
			}
			else if (cressetHome != null) {
				File databaseFile = new File(cressetHome, "Spark" + File.separator + "databases");
				databaseLocations.add(databaseFile.getAbsoluteFile());
			}
		}

		// A sorted set means a name found in several directories appears once, in case-sensitive
		// natural string order.
		TreeSet<String> databaseList = new TreeSet<>();

		for (File file : databaseLocations) {
			// listFiles returns null for a location that is missing or not a directory, and the
			// check below skips such locations.
			File[] databaseFiles = file.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".fsd");
				}
			});

			if (databaseFiles != null) {
				for (File databaseFile : databaseFiles) {
					// Removes only the last extension, so "a.b.fsd" becomes "a.b".
					databaseList.add(databaseFile.getName().substring(0, databaseFile.getName().lastIndexOf('.')));
				}
			}
		}

		return new ArrayList<>(databaseList);
	}

}
