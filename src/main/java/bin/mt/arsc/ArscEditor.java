/*
 * Activity that lets the user browse and edit a resource table as a drill-down list: main screen,
 * package, type, config table and entry, plus a string pool view and two kinds of search results.
 * One ListView and EditorListAdapter render whichever ViewMode is current. switchMode saves the
 * scroll position, rebuilds the adapter and shows or hides the menu items. Clicks and long clicks
 * branch on currentMode and set the currentPackage/Type/ResourceTable/Node/Value fields, which
 * dialogs and listeners given this activity then read. The back key undoes one level through
 * goBack, and the data is loaded by StartupTask started in onCreate.
 */
package bin.mt.arsc;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.R;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.DeleteConfigsListener;
import unnamed.CheckAdapter;
import unnamed.AddEntryDialog;
import unnamed.ConfirmDialog;
import unnamed.SaveAndExitListener;
import unnamed.ContentLoader;
import unnamed.ContextPopup;
import unnamed.DialogBuilder2;
import unnamed.EditMenuListener;
import unnamed.EditorHelper;
import unnamed.EditorListAdapter;
import unnamed.EntryMenuListener;
import unnamed.EntryValue;
import unnamed.ExitListener;
import unnamed.StringsExportDialog;
import unnamed.TextSearchDialog;
import unnamed.ListUtils;
import unnamed.PackageList;
import unnamed.PackageRenameDialog;
import unnamed.QualifierDialog;
import unnamed.ReloadTask;
import unnamed.ResourceMenuListener;
import unnamed.ResourceNode;
import unnamed.ResourcePackage;
import unnamed.ResourceTable;
import unnamed.ResourceType;
import unnamed.SearchDialog;
import unnamed.SearchResult;
import unnamed.InvertSelectionListener;
import unnamed.StartupTask;
import unnamed.StringPool;
import unnamed.TextInputDialog;
import unnamed.ThemeManager;
import unnamed.ToolbarListener;
import unnamed.ViewMode;
import unnamed.ConfigRegistry;

public class ArscEditor extends BaseActivity implements AdapterView.OnItemClickListener, 
AdapterView.OnItemLongClickListener {
	
	/**
	 * Static, so the last id query outlives this instance; it prefills the id search dialog and
	 * becomes the title again when leaving SEARCH_BY_ID_IN.
	 */
	public static String searchIdText;
	
	/**
	 * Rows of SEARCH_STRING and SEARCH_BY_ID are looked up here by list position; both lists are
	 * cleared when those modes return to MAIN.
	 */
	public final ArrayList<SearchResult> searchStringResults = new ArrayList<>();
	public final ArrayList<ResourceNode> searchIdResults = new ArrayList<>();
	
	/**
	 * Read by confirmExit: when true, closing shows a dialog instead of finishing at once.
	 */
	public boolean hasUnsavedChanges = false;
	
	/**
	 * While true, list positions in STRING_POOL and CONFIG go through indexMap instead of being
	 * used as indices; the first back press clears it.
	 */
	public boolean filtered = false;
	public ViewMode currentMode = ViewMode.MAIN;
	
	public ConfigRegistry resourceConfigs;
	public StringPool stringPool;
	
	/**
	 * Refilled by loadFilteredNodes with the nodes of currentResourceTable; CONFIG clicks index it
	 * directly or through indexMap.
	 */
	public ArrayList<ResourceNode> filteredNodes = new ArrayList<>();
	/**
	 * Maps a visible row to a real index while filtered, e.g. indexMap {2, 7} makes row 1 pick
	 * node or string 7.
	 */
	public int[] indexMap;
	/**
	 * Pool index of the string opened from STRING_POOL, already mapped through indexMap when
	 * filtered.
	 */
	public int selectedStringIndex;
	/**
	 * One slot per ViewMode ordinal, holding the first visible row so going back to a mode
	 * restores its scroll.
	 */
	final int[] lastPositions = new int[ViewMode.values().length];
	public PackageList packageList;
	public ResourcePackage currentPackage;
	public ResourceType currentType;
	public ResourceTable currentResourceTable;
	public ResourceNode currentNode;
	public EntryValue currentValue;
	public ListView listView;
	public int packageIndex;
	public EditorListAdapter listAdapter;
	public EditorHelper editorHelper;
	ContentLoader contentLoader;
	/**
	 * These stay null until onCreateOptionsMenu runs, which is why switchMode checks them.
	 */
	private MenuItem menuSearchStrings;
	private MenuItem menuAddOption;
	private MenuItem menuStringPoolAction;
	private MenuItem menuTypeAction;
	private Uri fileUri;
	public String entryName;
	public String searchStringText;

	/**
	 * Shared by MAIN row 1 and the search menu item; each caller sets its own title and initial
	 * text.
	 */
	private ConfirmDialog createFileDialog() {
		return new TextSearchDialog(this, this, "open");
	}
	
	// Asks before closing when there are unsaved changes
	private void confirmExit() {
		if (hasUnsavedChanges) {
			new DialogBuilder2(this)
			.setTitle(R.string.str0335)
			.setMessage(R.string.str00e1)
            .setPositiveButton(R.string.str0257, new SaveAndExitListener(this))
            .setNegativeButton(R.string.str00b6, new ExitListener(this))
            .show();
		} else {
			finish();
		}
	}
	
	/**
	 * Static accessors give helper classes the private fileUri; the setter returns the value it
	 * stored.
	 */
	public static Uri getFileUri(ArscEditor editor) {
		return editor.fileUri;
	}
	
	public static Uri setFileUri(ArscEditor editor, Uri uri) {
		editor.fileUri = uri;
		return uri;
	}
	
	/**
	 * Saves the outgoing mode's scroll offset before currentMode changes; modeChanged tells the
	 * adapter to rebuild for the new mode in update().
	 */
	private void switchMode(ViewMode mode) {
		lastPositions[currentMode.ordinal()] = listView.getFirstVisiblePosition();
		currentMode = mode;
		listAdapter.modeChanged = true;
		listAdapter.update();
		listAdapter.notifyDataSetChanged();

		// Search modes skip restoring, because their result lists are cleared when left and a
		// saved offset would point at rows from an earlier search.
		if (currentMode != ViewMode.SEARCH_STRING && currentMode != ViewMode.SEARCH_STRING_IN
		&& currentMode != ViewMode.SEARCH_BY_ID && currentMode != ViewMode.SEARCH_BY_ID_IN) {
			listView.setSelection(lastPositions[mode.ordinal()]);
		}
		// The visibility rules here match those in onCreateOptionsMenu, so the menu looks the same
		// whichever runs last.
		if (menuSearchStrings != null) {
			menuSearchStrings.setVisible(mode == ViewMode.STRING_POOL || mode == ViewMode.CONFIG);
		}
		if (menuStringPoolAction != null) {
			menuStringPoolAction.setVisible(mode == ViewMode.STRING_POOL);
		}
		if (menuAddOption != null) {
			menuAddOption.setVisible(currentMode == ViewMode.TYPE
				|| currentMode == ViewMode.CONFIG || currentMode == ViewMode.ENTRY);
		}
		if (menuTypeAction != null) {
			menuTypeAction.setVisible(currentMode == ViewMode.TYPE);
		}
	}

	/**
	 * Static wrapper that lets other classes call the private switchMode.
	 */
	public static void setMode(ArscEditor editor, ViewMode mode) {
		editor.switchMode(mode);
	}
	
	// Selects the node together with the table, type and package it belongs to
	private void selectNode(ResourceNode node) {
		currentNode = node;
		// Each lookup uses the one before it, so the order node, table, type, package is required.
		currentResourceTable = currentNode.getTable();
		currentType = currentResourceTable.getType();
		currentPackage = currentType.getPackage();
	}

	/**
	 * Flips each flag in place, e.g. {true, false} becomes {false, true}, then refreshes the
	 * adapter so the checkboxes redraw.
	 */
	public static final void toggleAll(boolean[] checked, CheckAdapter adapter) {
		for (int i = 0; i < checked.length; i++) {
			checked[i] = !checked[i];
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The menu's reload item passes false for flush.
	 */
	public final void reload(boolean flush) {
		new ReloadTask(this, flush).execute();
	}
	
	/**
	 * Copies every node of currentResourceTable in order, so currentResourceTable must be set
	 * first; callers run it before entering CONFIG or SEARCH_BY_ID_IN.
	 */
	public final void loadFilteredNodes() {
		filteredNodes.clear();
		for (ResourceNode node2 : currentResourceTable.getNodes()) {
			filteredNodes.add(node2);
		}
	}
	
	// Go to the last view mode
	public final boolean goBack() {
		// Each case sets the parent level's title and switches to it; the result is always true,
		// so the back key is always consumed here.
		switch (currentMode) {
			case STRING_POOL:
				filtered = false;
				setTitle(R.string.str0039);
				switchMode(ViewMode.MAIN);
				return true;
			case PACKAGE:
				filtered = false;
				setTitle(R.string.str0039);
				switchMode(ViewMode.MAIN);
				return true;
			case TYPE:
				setTitle(currentPackage.getName());
				switchMode(ViewMode.PACKAGE);
				return true;
			case SEARCH_STRING_IN:
				setTitle(searchStringText);
				switchMode(ViewMode.SEARCH_STRING);
				return true;
			case SEARCH_BY_ID_IN:
				setTitle(searchIdText);
				switchMode(ViewMode.SEARCH_BY_ID);
				return true;
			// The title shows the entry-name filter text when filtered, otherwise the table name.
			case ENTRY:
				setTitle(filtered ? 
					getString(R.string.str00ec, entryName) : currentResourceTable.getName());
				switchMode(ViewMode.CONFIG);
				return true;
			// Mirrors the PACKAGE click: a single-table "id" type skipped the TYPE level on the
			// way in, so going back skips it too.
			case CONFIG:
				filtered = false;
				if (currentType.tables.size() == 1 && currentType.getName().equals("id")) {
					setTitle(currentPackage.getName());
					switchMode(ViewMode.PACKAGE);
				} else {
					setTitle(currentType.getName());
					switchMode(ViewMode.TYPE);
				}
				return true;
			case MAIN:
				confirmExit();
				return true;
			// Both search modes drop both result lists, so a later search starts empty.
			case SEARCH_BY_ID:
			case SEARCH_STRING:
				searchStringResults.clear();
				searchIdResults.clear();
				filtered = false;
				setTitle(R.string.str0039);
				switchMode(ViewMode.MAIN);
				return true;
		}
		return true;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		useCustomToolbar = true;
        setContentView(R.layout.layout0029);
		toolbar = (Toolbar) findViewById(R.id.id019a);
		listView =  (ListView) findViewById(android.R.id.list);
		listView.setFastScrollEnabled(true);
		setSupportActionBar(toolbar);
		setupViews(new View[]{toolbar});
		initActionBar();
		toolbar.setNavigationOnClickListener(new ToolbarListener(this));
		editorHelper = new EditorHelper(this);
		contentLoader = new ContentLoader(this);
		// List content is filled asynchronously by StartupTask after the views and helpers above
		// are set up.
		new StartupTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// References to four submenu items are kept so switchMode can toggle them later; their
		// first visibility is computed from currentMode, because the menu may be created after the
		// mode has changed.
		getMenuInflater().inflate(R.menu.arsc_editor, menu);
		final SubMenu sub = menu.findItem(R.id.id00d9).setIcon(ThemeManager.iconMenuButton).getSubMenu();
		sub.findItem(R.id.id00cc).setIcon(ThemeManager.iconReload);
		sub.findItem(R.id.id00c0).setIcon(ThemeManager.iconExit);
		this.menuSearchStrings = sub.findItem(R.id.id00c1);
		this.menuStringPoolAction = sub.findItem(R.id.id00cb);
		this.menuAddOption = sub.findItem(R.id.id00ba);
		this.menuTypeAction = sub.findItem(R.id.id00ca);
		menuStringPoolAction.setVisible(currentMode == ViewMode.STRING_POOL);
		menuStringPoolAction.setIcon(ThemeManager.iconStringPool);
		menuSearchStrings.setVisible(currentMode == ViewMode.STRING_POOL 
				|| currentMode == ViewMode.CONFIG);
		menuSearchStrings.setIcon(ThemeManager.iconSearch);
		menuAddOption.setVisible(currentMode == ViewMode.TYPE 
				|| currentMode == ViewMode.CONFIG || currentMode == ViewMode.ENTRY);
		menuAddOption.setIcon(ThemeManager.iconAdd);
		menuTypeAction.setVisible(currentMode == ViewMode.TYPE);
		menuTypeAction.setIcon(ThemeManager.iconType);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> view, View row, int position, long rowID) {
		switch (currentMode) {
			case MAIN:
				// MAIN rows are fixed: 0 string pool, 1 string search, 2 id search; packages start
				// at row 3, so row 4 opens package 1.
				switch (position) {
					case 0:
						setTitle(R.string.str02a3);
						switchMode(ViewMode.STRING_POOL);
						break;
					case 1: {
						final ConfirmDialog dialog = createFileDialog();
						dialog.setTitle(R.string.str026c).setText(searchStringText);
						// Existing text is selected only when there is some, so typing replaces
						// the previous query.
						if (searchStringText != null && searchStringText.length() > 0) {
							dialog.selectAll();
						}
						dialog.show(true);
					} break;
					case 2: {
						final ConfirmDialog dialog = new SearchDialog(this, this).setTitle(R.string.str0261).setText(searchIdText);
						if (searchIdText != null && searchIdText.length() > 0) {
							dialog.selectAll();
						}
						dialog.show(true);
					} break;
					default:
						currentPackage = packageList.getPackage(position - 3);
						setTitle(currentPackage.getName());
						switchMode(ViewMode.PACKAGE);
						break;
				}
				break;
			case PACKAGE:
				currentType = currentPackage.getType(position);
				// An "id" type with exactly one table opens that table directly, skipping the TYPE
				// list.
				if (currentType.tables.size() == 1 && currentType.getName().equals("id")) {
					currentResourceTable = currentType.getTable(0);
					loadFilteredNodes();
					setTitle(currentResourceTable.getName());
					switchMode(ViewMode.CONFIG);
				} else {
					setTitle(currentType.getName());
					switchMode(ViewMode.TYPE);
				}
				break;
			case TYPE:
				currentResourceTable = currentType.getTable(position);
				loadFilteredNodes();
				setTitle(currentResourceTable.getName());
				switchMode(ViewMode.CONFIG);
				break;
			case CONFIG:
				// Clicks in an "id" table do nothing.
				if (!currentType.getName().equals("id")) {
					currentNode = filteredNodes
						.get(filtered ? indexMap[position] : position);
					// Complex nodes hold several items and open the ENTRY list; others have a
					// single value, which contentLoader edits through currentValue.
					if (currentNode.complex) {
						setTitle(currentResourceTable.getName() + "/" + currentNode.getName());
						switchMode(ViewMode.ENTRY);
					} else {
						currentValue = currentNode.getValue();
						contentLoader.editValue();
					}
					break;
				}
				break;
			case ENTRY:
			case SEARCH_BY_ID_IN:
			case SEARCH_STRING_IN:
				// These modes list currentNode's items, so the row position indexes the items
				// directly.
				currentValue = currentNode.getItem(position);
				contentLoader.editValue();
				break;
			case SEARCH_STRING:
				// selectNode also sets the table, type and package, so titles and later back steps
				// match the found node.
				selectNode(searchStringResults.get(position).node);
				if (currentNode.complex) {
					setTitle(currentResourceTable.getName() + "/" + currentNode.getName());
					switchMode(ViewMode.SEARCH_STRING_IN);
				} else {
					currentValue = currentNode.getValue();
					contentLoader.editValue();
				}
				break;
			case SEARCH_BY_ID:
				selectNode(searchIdResults.get(position));
				if (currentNode.complex) {
					// Loads the found node's table so CONFIG-level data is in place when going
					// back.
					loadFilteredNodes();
					setTitle(currentResourceTable.getName() + "/" + currentNode.getName());
					switchMode(ViewMode.SEARCH_BY_ID_IN);
				} else {
					currentValue = currentNode.getValue();
					contentLoader.editValue();
				}
				break;
			case STRING_POOL:
				// selectedStringIndex is assigned inside the setText argument, so it holds the
				// real pool index, e.g. row 1 with indexMap {2, 7} gives 7.
				final ConfirmDialog dialog = new TextInputDialog(this, this)
					.setTitle(R.string.str00a7)
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
					.setText(stringPool.getString(selectedStringIndex = (filtered ? indexMap[position] : position)))
					.build();
				dialog.show(true);
				break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> view, final View row, final int position, long rowID) {
		// Returning false leaves the long click unconsumed; MAIN rows 0 to 2 and modes without a
		// case do this.
		switch (currentMode) {
			case MAIN:
				if (position >= 3) {
					currentPackage = packageList.getPackage(position - 3);
					new PackageRenameDialog(this, this)
						.setTitle(R.string.str00a7)
						.setText(currentPackage.getName())
						.selectAll()
						.show(true);
				} else return false;
			break;
			case TYPE:
				// The table and its nodes are selected before the popup so EditMenuListener works
				// on this row's table.
				currentResourceTable = currentType.getTable(position);
				loadFilteredNodes();
				final ContextPopup popup1 = new ContextPopup(this, row);
				popup1.menu.add(0, R.string.str0180, 0, R.string.str0180);
				// The second option is offered only when the type has more than one table.
				if (currentType.tables.size() > 1) {
					popup1.menu.add(0, R.string.str0184, 0, R.string.str0184);
				}
				popup1.menu.add(0, R.string.str019a, 0, R.string.str019a);
				popup1.listener = new EditMenuListener(this, position);
				popup1.helper.show();
				break;
			case ENTRY:
			case SEARCH_BY_ID_IN:
			case SEARCH_STRING_IN:
				currentValue = currentNode.getItem(position);
				final ContextPopup popup2 = new ContextPopup(this, row);
				popup2.menu.add(0, R.string.str0184, 0, R.string.str0184);
				popup2.listener = new EntryMenuListener(this, position);
				popup2.helper.show();
				break;
			case CONFIG:
			case SEARCH_BY_ID:
			case SEARCH_STRING:
				// Three modes share one popup; only the way the node is chosen differs.
				if (currentMode == ViewMode.CONFIG) {
					currentNode = filteredNodes.get(filtered ? indexMap[position] : position);
				} else if (currentMode == ViewMode.SEARCH_BY_ID) {
					selectNode(searchIdResults.get(position));
				} else if (currentMode == ViewMode.SEARCH_STRING) {
					selectNode(searchStringResults.get(position).node);
				} else {
					throw new IllegalStateException(currentMode.name());
				}
				final ContextPopup popup3 = new ContextPopup(this, row);
				// SEARCH_BY_ID rows get no first option.
				if (currentMode != ViewMode.SEARCH_BY_ID) {
					popup3.menu.add(0, R.string.str0182, 0, R.string.str0182);
				}
				popup3.menu.add(0, R.string.str0195, 0, R.string.str0195);
				popup3.menu.add(0, R.string.str0184, 0, R.string.str0184);
				popup3.listener = new ResourceMenuListener(this, position);
				popup3.helper.show();
				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In a filtered list, the first back press only removes the filter and restores the
			// unfiltered title; the next press goes up a level.
			if (filtered && (currentMode == ViewMode.STRING_POOL || currentMode == ViewMode.CONFIG)) {
				filtered = false;
				if (currentMode == ViewMode.STRING_POOL) {
					setTitle(R.string.str02a3);
				} else {
					setTitle(currentResourceTable.getName());
				}
				listAdapter.notifyDataSetChanged();
				return true;
			}
			return goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.id00c0: confirmExit(); break;
			case R.id.id00cc: reload(false); break;
			case R.id.id00ca: {
				// Lists every config table name of currentType with a checkbox, all unchecked;
				// DeleteConfigsListener later reads the same checked array.
				final String[] configNames = new String[currentType.tables.size()];
				final boolean[] checked = new boolean[configNames.length];
				for (int j = 0; j < configNames.length; j++) {
					configNames[j] = currentType.getTable(j).getName();
				}
				final View dialogView = inflate(R.layout.layout0067);
				final ListView dialogList = (ListView) dialogView.findViewById(R.id.id00b2);
				ListUtils.configure(dialogList);
				dialogList.setDivider(null);
				((TextView) dialogView.findViewById(R.id.id0197)).setText(R.string.str023a);
				final CheckAdapter adapter = new CheckAdapter(this, checked, configNames);
				dialogList.setAdapter(adapter);
				dialogList.setOnItemClickListener(adapter);
				// The neutral listener is set on the button after show(), so pressing it inverts
				// the selection without closing the dialog.
				new DialogBuilder2(this)
				.setView(dialogView)
                .setPositiveButton(R.string.str0184, new DeleteConfigsListener(this, checked))
                .setNegativeButton(R.string.str0052, null)
				.setNeutralButton(R.string.str0276, null)
				.show()
				.getButton(DialogInterface.BUTTON_NEUTRAL)
				.setOnClickListener(new InvertSelectionListener(checked, adapter));
			} break;
			case R.id.id00ba: {
				if (currentMode == ViewMode.TYPE) {
					final ConfirmDialog dialog = new QualifierDialog(this, this).setTitle(R.string.str017a);
					Locale locale = Locale.getDefault();
					// Hint in qualifier form from the default locale, e.g. language "en" and
					// country "US" give "-en-rUS".
					String text = "-" + locale.getLanguage() + "-r" + locale.getCountry();
					dialog.editText.setHint(text);
					dialog.show(true);
				} else if (currentMode == ViewMode.CONFIG) {
					AddEntryDialog.showAddDialog(this);
				} else if (currentMode == ViewMode.ENTRY) {
					// Default value, key and id permission depend on the type name; other types
					// keep value 0, key "1" and allowId true.
					String typeName = currentType.getName();
					int value = 0;
					String key = "1";
					boolean allowId = true;
					switch (typeName) {
						case "plurals": 
						value = 0;
						key = "Text";
						allowId = false;
						break;
						case "attr":
						value = 16777216;
						break;
						case "style":
						break;
						case "array":
						key = "Text";
						allowId = false;
						// Grows with the item count, e.g. 3 existing items give 33554435.
						value = 33554432 + currentNode.items.size();
						break;
					}
					// The third argument is 4 when allowId is true, else 0.
					contentLoader.addValue(true, value, allowId ? 4 : 0, key);
				}
			} break;
			case R.id.id00cb: new StringsExportDialog(this, this); break;
			// Same dialog as MAIN's string search, but prefilled with and titled for entryName.
			case R.id.id00c1: {
				final ConfirmDialog dialog = createFileDialog();
				dialog.setTitle(R.string.str00e9).setText(entryName);
				if (entryName != null && entryName.length() > 0) {
					dialog.selectAll();
				}
				dialog.show(true);
			} break;
		}
		return true;
	}
}
