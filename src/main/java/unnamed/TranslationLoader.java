/*
 * Parses resource data and collects each string value from the string, array and plurals types
 * into ConfigGroup lists keyed by config, keeping the keys sorted in names. Translations saved
 * earlier as paired tables in types a and b of the translation-data package are read first, so
 * that matching items get their original text. applyTranslations writes those pairs back when
 * saving.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class TranslationLoader
{
	final ArrayList<String> names = new ArrayList();
	public final HashMap<String, ConfigGroup> entries = new HashMap();
	PackageList reader;

	// Saved translations while loading: config -> (translated text -> original text)
	private HashMap<String, HashMap<String, String>> translations;

	public TranslationLoader(InputStream in) throws IOException
	{
		this.reader = PackageList.parse(in);
		ResourcePackage pkg = this.reader.findPackage("bin.mt.mtza.TranslationData");

		if (pkg != null) {
			ResourceType a = pkg.findType("a");
			ResourceType b = pkg.findType("b");
			// Saved data is used only when both types exist and agree in table and entry counts;
			// otherwise no item gets an original.
			if (a != null && b != null && a.tables.size() == b.tables.size() && a.entryNames.size() == b.entryNames.size()) {
				this.translations = new HashMap();

				for (int i = 0; i < a.tables.size(); ++i) {
					ResourceTable aa = a.getTable(i);
					ResourceTable ba = b.getTable(i);
					// Tables at the same index are paired only when their config keys match; node
					// j of one is then paired with node j of the other.
					if (aa.getValue().equals(ba.getValue())) {
						HashMap<String, String> dic = new HashMap();
						this.translations.put(aa.getValue(), dic);

						for (int j = 0; j < aa.getNodes().size(); ++j) {
							if (j < ba.getNodes().size()) {
								// A pair that throws while its texts are read is skipped; the
								// remaining pairs still load.
								try {
									String key = aa.getNodes().get(j).getValue().getText();
									String value = ba.getNodes().get(j).getValue().getText();
									// The key is the translated text from a, which the table
									// holds, and the value is the original text from b.
									dic.put(key, value);
								} catch (Throwable ignored) {}
							}
						}
					}
				}
			}
		}

		Iterator iterator = this.reader.getPackages().iterator();

		while (iterator.hasNext()) {
			ResourcePackage type = (ResourcePackage)iterator.next();
			Iterator iterator1 = type.getTypes().iterator();

			while (iterator1.hasNext()) {
				ResourceType spec = (ResourceType)iterator1.next();
				String name = spec.getName();
				// This filter also leaves out the translation package's own types a and b.
				if (name.equals("string") || name.equals("array") || name.equals("plurals")) {
					Iterator iterator2 = spec.tables.iterator();

					while (iterator2.hasNext()) {
						ResourceTable entry = (ResourceTable)iterator2.next();
						this.addEntry(entry);
					}
				}
			}
		}

		iterator = this.entries.values().iterator();

		while (iterator.hasNext()) {
			ConfigGroup group = (ConfigGroup)iterator.next();
			Collections.sort(group);
		}

		Collections.sort(this.names);
		this.translations = null;
	}

	/**
	 * Adds the string values of one table to the group for its config key, creating the group and
	 * the name on the first string value, so configs without strings get no group.
	 */
	private void addEntry(ResourceTable entry)
	{
		String entryName = entry.getValue();
		HashMap<String, String> dic = null;
		if (this.translations != null) {
			dic = (HashMap)this.translations.get(entryName);
		}

		ConfigGroup group = (ConfigGroup)this.entries.get(entryName);
		// This map is new for each table, so equal texts merge within one table but not across the
		// string, array and plurals tables of the same config.
		HashMap<String, TranslationItem> map = new HashMap();
		Iterator iterator = entry.getNodes().iterator();

		while (iterator.hasNext()) {
			ResourceNode res = (ResourceNode)iterator.next();
			Iterator iterator1 = res.getValues().iterator();

			while (iterator1.hasNext()) {
				EntryValue value = (EntryValue)iterator1.next();
				if (value.isString()) {
					if (group == null) {
						this.names.add(entryName);
						group = new ConfigGroup(this, entry.getValue());
						this.entries.put(entryName, group);
					}

					// Equal texts within one config share a single item
					String data = value.getText();
					TranslationItem item = (TranslationItem)map.get(data);
					if (item != null) {
						item.values.add(value);
					}
					else {
						String resName = res.getName();
						String tr = null;
						if (dic != null) {
							tr = (String)dic.get(data);
						}

						// With a saved translation, the item shows the translated text (the
						// table's) and keeps the original. original stays null for untranslated
						// items.
						if (tr != null) {
							// For a saved pair with the translated text Hallo and the original
							// Hello, the lookup by the table text Hallo finds Hello, which becomes
							// original.
							item = new TranslationItem(this, data, resName, value);
							item.original = tr;
						}
						else {
							item = new TranslationItem(this, data, resName, value);
						}

						group.add(item);
						map.put(data, item);
					}
				}
			}
		}
	}

	/**
	 * Writes a group's translated items, those with a non-null original, into a new table for its
	 * config in each type: entry i holds the translated text in a and the original in b. Returns
	 * false and adds nothing when no item is translated.
	 */
	static boolean applyTranslations(ConfigGroup group, ResourceType a, ResourceType b)
	{
		ArrayList<TranslationItem> tr = new ArrayList();
		Iterator iterator = group.iterator();

		while (iterator.hasNext()) {
			TranslationItem item = (TranslationItem)iterator.next();
			if (item.original != null) {
				tr.add(item);
			}
		}

		if (tr.isEmpty()) {
			return false;
		}
		else {
			// With three items of which two are translated, both new tables get two entries,
			// indexes 0 and 1, which are read back later as pairs.
			a.setEntryCount(tr.size());
			b.setEntryCount(tr.size());
			ResourceTable aa = a.addChunk(group.config);
			ResourceTable ba = b.addChunk(group.config);
			int i = 0;

			while (i < tr.size()) {
				TranslationItem item = (TranslationItem)tr.get(i);

				try {
					a.setEntryName(i, "_");
					b.setEntryName(i, "_");
					aa.getEntry(i).getValue().setText(item.text, true);
					ba.getEntry(i).getValue().setText(item.original, true);
					++i;
				} catch (Exception exception) {
					throw new RuntimeException("Kidding me?", exception);
				}
			}

			return true;
		}
	}

	public final String getString(int index)
	{
		return (String)this.names.get(index);
	}

	/**
	 * Returns the translation-data package, adding it when it is absent; each failed id is logged
	 * and the next is tried, and the method throws when none of the 15 ids works.
	 */
	final ResourcePackage loadTranslationData()
	{
		ResourcePackage pkg = this.reader.findPackage("bin.mt.mtza.TranslationData");
		if (pkg != null) {
			return pkg;
		}
		else {
			if (pkg == null) {
				// Tries package ids 23 to 37 until one can be added
				for (int i = 23; i < 38; ++i) {
					try {
						return this.reader.addPackage(i, "bin.mt.mtza.TranslationData");
					} catch (Exception e) {
						ErrorLog.log(e);
					}
				}
			}

			throw new RuntimeException("This should not happen");
		}
	}
}
