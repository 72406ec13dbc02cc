/*
 * Plain file helpers for the download folder: writing text, deleting folders with their contents,
 * renaming over a target, sweeping the leftovers of an m3u8 task and formatting sizes.
 * deleteTsFile uses deleteFile, so a matched folder such as audio goes with everything in it. I/O
 * failures are printed, not thrown, so callers get no signal that a write or move failed.
 */
package com.vallanex.sniffings.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

public class FileUtil {

    public static void stringToFile(String content, String path) {
        File file = new File(path);
        // Parent folders are made first so that a path in a folder that does not exist yet can be
        // written; a bare file name has no parent and skips this.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so the content replaces what was there
        // rather than being appended.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, so only folders recurse;
        // children go first because a folder must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }

    /** Renames, replacing the target; errors are only logged. */
    public static void safeRename(String from, String to) {
        try {
            Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the work files of a finished m3u8 task in dir (segments, playlists, keys, init.mp4, merge temps and
     * the audio folder), keeping keepName.mp4, then runs onDone.
     */
    public static void deleteTsFile(String dir, String keepName, Runnable onDone) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The kept video is matched by exact, case-sensitive name; other .mp4 files are
                // removed only when named init.mp4.
                if (name.equals(keepName + ".mp4")) {
                    continue;
                }
                String lower = name.toLowerCase(Locale.ROOT);
                // Extensions are compared lower-cased, so SEG.TS is removed too, but the fixed
                // names are compared exactly as written.
                if (lower.endsWith(".ts") || lower.endsWith(".ts_tmp") || lower.endsWith(".m3u8") || lower.endsWith(".key")
                        || name.equals("init.mp4") || name.startsWith(".yq_merge_") || name.equals("audio")) {
                    deleteFile(file.getPath());
                }
            }
        }
        // onDone runs after all deletions on the caller's thread, even when dir is missing or
        // cannot be listed.
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Binary units with two decimals under Locale.ROOT, e.g. 512 gives 512B, 1536 gives 1.50KB and
     * 1048576 gives 1.00MB.
     */
    public static String getFormatedFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", bytes / 1024.0);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fMB", bytes / 1024.0 / 1024);
        }
        return String.format(Locale.ROOT, "%.2fGB", bytes / 1024.0 / 1024 / 1024);
    }
}
