/*
 * Derives the names used for and inside encryption containers: the fixed key entry, the file entry
 * (input name plus .enc) and the container file (data_ plus the input name). On the decrypting
 * side it scans the container for the first entry ending in .zip.enc and removes .enc to get the
 * output file name.
 */
package ch.glue.fileencryptor;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class EntryNameResolver {

	public static final String FILE_KEY_ENC = "file.key.enc";
	public static final String CONTAINER_PREFIX = "data_";

	public String getKeyEntryName() {
		return FILE_KEY_ENC;
	}

	public String getFileEntryName(File zipFile) {
		return zipFile.getName() + ".enc";
	}

	public String getFileEntryName(String zipFileName) {
		return zipFileName + ".enc";
	}
	
	public String getContainerFileName(File zipFile) {
		return CONTAINER_PREFIX + zipFile.getName();
	}
	
	public String getContainerFileName(String zipFileName) {
		return CONTAINER_PREFIX + zipFileName;
	}

	public String getFileEntryNameFromContainer(File container)
			throws IOException {
		try (ZipFile zipFile = new ZipFile(container)) {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// Only inputs named *.zip match. For example, report.zip gives the entry
				// report.zip.enc and is found, but report.txt.enc would not be found.
				if (name.endsWith(".zip.enc")) {
					return name;
				}
			}
		} catch (ZipException exception) {
			throw new InvalidContainerException(
					"cannot find the entry with the encrypted file in the container "
							+ container.getAbsolutePath(), exception);
		}
		// Reached when the archive opens but holds no matching entry; a corrupt archive instead
		// raises InvalidContainerException.
		throw new IllegalArgumentException(
				"cannot find file with the encrypted key in the container "
						+ container.getAbsolutePath());
	}

	public String getFileNameFromContainer(File container) throws IOException {
		String name = getFileEntryNameFromContainer(container);
		// the entry name always ends with ".zip.enc"; strip only the trailing ".enc"
		return name.substring(0, name.length() - ".enc".length());
	}
}
