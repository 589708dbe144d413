/*
 * Describes a pack on disk and classifies it by the code LanguagePackStore.codeOf reads from its
 * file name: below 100 is default, 100 to 199 is quicksand, and 200 or more is quicksand IPU. The
 * constructor resolves the primary path first, because its type decides whether the secondary path
 * is kept. getSizeMb later adds up the sizes of whichever paths were kept.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import android.text.TextUtils;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.io.File;

public class LocalPack {
	private final static String TAG = "i";

	public PackType type;
	public String name;
	public String path;
	public String secondaryPath;
	public String directory; // IPU packs may be folders, so keep a separate absolute path
	public LanguagePack pack;

	public enum PackType {
		TYPE_DEFAULT,
		TYPE_QUICKSAND,
		TYPE_QUICKSAND_IPU
	}

	public LocalPack(String name, String path, String secondaryPath, LanguagePack pack) {
		this.name = name;
		this.path = path;
		// The field stays null unless the secondary file exists and its code class matches the
		// type set from the primary path.
		this.secondaryPath = null; // check code below before setting this
		this.pack = pack;
		this.type = PackType.TYPE_DEFAULT;

		if (!TextUtils.isEmpty(path)) {
			try {
				final File file = new File(path);
				if (file.exists()) {
					final int code = LanguagePackStore.codeOf(file.getName());

					if (code >= 100 && code < 200) {
						this.type = PackType.TYPE_QUICKSAND;
					}

					if (code >= 200) {
						this.type = PackType.TYPE_QUICKSAND_IPU;
						this.directory = file.isDirectory() ? file.getAbsolutePath() : null;
					}

					// handle quicksand pack in folder format
					if (file.isDirectory()) {
						// Takes the first entry whose name ends in pack. listFiles gives no order
						// guarantee, and if no entry matches, path stays the folder.
						for (final File pack2 : file.listFiles()) {
							if (pack2.getName().endsWith("pack")) {
								this.path = pack2.getAbsolutePath();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		if (!TextUtils.isEmpty(secondaryPath)) {
			try {
				final File file = new File(secondaryPath);
				if (file.exists()) {
					final int code = LanguagePackStore.codeOf(file.getName());
					// For example, a primary code of 150 sets quicksand, so a secondary with code
					// 120 is kept and one with code 40 is dropped.
					if ((code >= 100 && (this.type == PackType.TYPE_QUICKSAND || this.type == PackType.TYPE_QUICKSAND_IPU))
							|| (code < 100 && this.type == PackType.TYPE_DEFAULT)) {
						this.secondaryPath = secondaryPath;
					}
				}
			} catch (Exception e) {
				this.secondaryPath = null;
			}
		}
	}

	public final Long getSizeMb() {
		long total = 0;

		// IPU packs are folders so we have to list it
		if (directory != null) {
			final File dir = new File(directory);
			if (dir.isDirectory()) {
				for (final File file : dir.listFiles()) {
					total += file.length();
				}
			}
		} else if (path != null) {
			final File file = new File(path);
			if (file.exists()) {
				total += file.length();
			}
		}

		if (secondaryPath != null) {
			final File file = new File(secondaryPath);
			if (file.exists()) {
				total += file.length();
			}
		}

		// Truncates to whole megabytes, so 3.9 MB reports 3.
		return total / 1024L / 1024L;
	}
}
