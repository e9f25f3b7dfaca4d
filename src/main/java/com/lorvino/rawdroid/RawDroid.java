package com.lorvino.rawdroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.android.gallery3d.data.MediaItem;
import com.belvito.WhatsNewDialog;
import com.lorvino.framework.ImageActionTask;
import com.lorvino.framework.ImageLoader;
import com.lorvino.framework.LocalImage;
import com.lorvino.framework.RenameItem;
import com.pelvalix.target.TargetView;
import com.pelvalix.target.point.provider.PointProvider;
import com.pelvalix.target.point.provider.ViewCenterPoint;

import org.openintents.filemanager.FileManagerActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The gallery: the folders and images of one folder in a grid, with a contextual bar for the
 * selected images. The launcher activity.
 */
public class RawDroid extends AppCompatActivity implements ShareActionProvider.OnShareTargetSelectedListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    public static final String TAG = "RawDroid";

    /**
     * Intent extra: the path of the folder to open.
     */
    static final String KEY_STARTUP_DIR = "keyStartupDir";
    /**
     * Preferences: the last folder opened and the number of launches for the rate prompt.
     */
    static final String PREF_LAST_FOLDER = "prefKeyLastFolder";
    static final String PREF_LAUNCH_COUNT = "launchCount";
    /**
     * The rate prompt shows from this launch on, until "dontshowagain" is set.
     */
    static final int LAUNCHES_UNTIL_PROMPT = 5;

    static final int REQUEST_COPY_FOLDER = 1;
    static final int REQUEST_EXPORT_FOLDER = 2;
    static final int REQUEST_VIEWER = 3;

    private static final Set<String> NATIVE_EXTENSIONS = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "tif", "tiff"));

    /**
     * The grid's order (and the viewers'): by name, ignoring case.
     */
    public static final Comparator<File> BY_NAME = new Comparator<File>()
    {
        @Override
        public int compare(File a, File b)
        {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    /**
     * Whether the contextual bar is open (set by ContextActionModeCallback).
     */
    static boolean inActionMode = false;

    int displayWidth;
    int imageWidth;
    int imageSpacing;

    /**
     * The grid's content: folders first, then every listed file in mediaItems, each of which is
     * also in one of rawImages, nativeImages or xmpFiles.
     */
    final List<File> folders = new ArrayList<>();
    final List<MediaItem> mediaItems = new ArrayList<>();
    final List<MediaItem> rawImages = new ArrayList<>();
    final List<MediaItem> nativeImages = new ArrayList<>();
    final List<MediaItem> xmpFiles = new ArrayList<>();
    /**
     * Selected images in selection order.
     */
    final List<MediaItem> selectedImages = new ArrayList<>();
    /**
     * The selection that a folder pick (copy or export) works on; the contextual bar, and with it
     * the selection, closes while the picker is open.
     */
    List<MediaItem> pendingImages = new ArrayList<>();
    boolean multiSelectMode = false;

    ImageLoader imageLoader;
    FileGridAdapter imageAdapter;
    GridView imageGrid;
    Spinner navSpinner;
    File currentDirectory;

    /**
     * Files the gallery lists: RAW, JPEG/PNG/TIFF and XMP sidecars. Folders are not matched.
     */
    final FileFilter imageFilter = new FileFilter()
    {
        @Override
        public boolean accept(File file)
        {
            return file.isFile() && !file.isHidden() && kindOf(RawDroid.this, file) != null;
        }
    };

    ProgressDialog progressDialog;
    ShareActionProvider shareProvider;
    Intent shareIntent;
    ActionMode contextMode;

    /**
     * Preferences: set when the tutorial shows, so that it shows on the first start only.
     */
    static final String PREF_TUTORIAL_SHOWN = "tutorialShown";
    /**
     * The tutorial's overlay (null when not shown) and the stage its Next button shows.
     */
    TargetView tutorial;
    int tutorialStage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The flag is static: a gallery closed while selecting would leave it set for this one
        inActionMode = false;
        setContentView(R.layout.main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The folder spinner stands in for the title
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        float density = getResources().getDisplayMetrics().density;
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        imageWidth = (int) (120 * density);
        imageSpacing = (int) (4 * density);

        imageLoader = new ImageLoader(imageWidth);
        imageAdapter = new FileGridAdapter(this, this);
        imageGrid = (GridView) findViewById(R.id.imageGrid);
        if (imageAdapter.getColumns() > 0)
            imageGrid.setNumColumns(imageAdapter.getColumns());
        imageGrid.setHorizontalSpacing(imageSpacing);
        imageGrid.setVerticalSpacing(imageSpacing);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
        imageGrid.setOnItemLongClickListener(this);

        navSpinner = (Spinner) findViewById(R.id.navSpinner);
        navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                File picked = (File) parent.getItemAtPosition(position);
                if (!picked.equals(currentDirectory))
                    showImages(picked);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String start = getIntent().getStringExtra(KEY_STARTUP_DIR);
        if (start == null)
            start = prefs.getString(PREF_LAST_FOLDER, null);
        updateLocalFiles(start != null ? new File(start) : Environment.getExternalStorageDirectory());

        new WhatsNewDialog(this).show(false);
        showRatePrompt(prefs);
        if (!prefs.getBoolean(PREF_TUTORIAL_SHOWN, false))
            startTutorial(prefs);
    }

    /**
     * Lays the tutorial's overlay over the whole window, bar included, and shows its first stage.
     */
    private void startTutorial(SharedPreferences prefs)
    {
        prefs.edit().putBoolean(PREF_TUTORIAL_SHOWN, true).apply();
        tutorial = new TargetView(this);
        tutorial.nextButton.setText(R.string.tutorialNext);
        TutorialClickListener next = new TutorialClickListener(this);
        tutorial.nextButton.setOnClickListener(next);
        ((ViewGroup) getWindow().getDecorView()).addView(tutorial);
        tutorialStage = 0;
        next.onClick(tutorial.nextButton);
    }

    /**
     * A stage without a ring. Each stage closes the overflow menu that one before it opened.
     */
    void setTutorialNoShowcase()
    {
        closeOptionsMenu();
        tutorial.setShowcase(PointProvider.OFFSCREEN, false);
    }

    /**
     * Rings a view on the bar (a menu item or navSpinner) or, not onActionBar, the row of an item
     * of the overflow menu, which opens. A gallery menu item that found no room on the bar is in
     * that menu too; a contextual item that found none gets no ring.
     */
    void setTutorialTargetView(int id, boolean onActionBar)
    {
        closeOptionsMenu();
        View view = onActionBar ? findShownView(getWindow().getDecorView(), id) : null;
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        if (view != null || menu.findItem(id) == null)
        {
            tutorial.setShowcase(view != null ? new ViewCenterPoint(view) : PointProvider.OFFSCREEN, true);
            return;
        }
        // The menu opens over the overflow button, at the bar's right end, with a row (48dp high)
        // for each visible item not on the bar. The ring sits at the right end of the item's row.
        int row = 0;
        for (int i = 0; menu.getItem(i).getItemId() != id; i++)
        {
            if (menu.getItem(i).isVisible() && findShownView(toolbar, menu.getItem(i).getItemId()) == null)
                row++;
        }
        final float rowHeight = 48 * getResources().getDisplayMetrics().density;
        final float rowCenter = (row + 0.5f) * rowHeight;
        openOptionsMenu();
        tutorial.setShowcase(new PointProvider()
        {
            @Override
            public Point getPoint()
            {
                // Read when drawn, as the bar may still move (a contextual bar closing above it)
                int[] corner = new int[2];
                toolbar.getLocationInWindow(corner);
                return new Point((int) (corner[0] + toolbar.getWidth() - rowHeight), (int) (corner[1] + rowCenter));
            }
        }, true);
    }

    /**
     * Rings the bar's close button while selecting (the gallery has no home button). Just after
     * selecting began the button may not show yet; the ring finds it when drawn.
     */
    void setTutorialHomeView(boolean animate)
    {
        closeOptionsMenu();
        View home = inActionMode ? findViewById(R.id.action_mode_close_button) : null;
        tutorial.setShowcase(home != null ? new ViewCenterPoint(home) : PointProvider.OFFSCREEN, animate);
    }

    void endTutorial()
    {
        closeOptionsMenu();
        tutorial.hide();
    }

    /**
     * The showing view with this id, or the showing bar button of the menu item with this id.
     */
    private static View findShownView(View view, int id)
    {
        if (view.getId() == id || view instanceof MenuView.ItemView
                && ((MenuView.ItemView) view).getItemData() != null
                && ((MenuView.ItemView) view).getItemData().getItemId() == id)
            return view.isShown() ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = findShownView(((ViewGroup) view).getChildAt(i), id);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Counts launches; from LAUNCHES_UNTIL_PROMPT on, asks for a rating until the user rates or
     * declines.
     */
    private void showRatePrompt(SharedPreferences prefs)
    {
        if (prefs.getBoolean("dontshowagain", false))
            return;
        int launches = prefs.getInt(PREF_LAUNCH_COUNT, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREF_LAUNCH_COUNT, launches);
        editor.commit();
        if (launches < LAUNCHES_UNTIL_PROMPT)
            return;

        new AlertDialog.Builder(this)
                .setTitle(R.string.rateTitle)
                .setMessage(R.string.rateMessage)
                .setPositiveButton(R.string.rateNow, new DontShowAgainClickListener(editor, this))
                .setNeutralButton(R.string.rateLater, new DismissListener())
                .setNegativeButton(R.string.rateNever, new DontShowAgainListener(editor))
                .show();
    }

    /**
     * "raw", "native" or "xmp" for a file the gallery lists, else null.
     */
    public static String kindOf(Context context, File file)
    {
        MediaItem item = new MediaItem(context, file);
        String extension = item.getExtension();
        if (extension.equals("xmp"))
            return "xmp";
        if (NATIVE_EXTENSIONS.contains(extension))
            return "native";
        return item.isRaw() ? "raw" : null;
    }

    /**
     * Opens a folder picked by the user (grid, folder spinner or search), leaving any selection.
     */
    void showImages(File directory)
    {
        updateLocalFiles(directory);
        imageGrid.setSelection(0);
    }

    /**
     * Reads dir into the grid, which then shows it: its visible folders, then its images and
     * sidecars, each group sorted by name. Dir becomes the current folder, kept for the next start.
     */
    void updateLocalFiles(File dir)
    {
        currentDirectory = dir;
        folders.clear();
        mediaItems.clear();
        rawImages.clear();
        nativeImages.clear();
        xmpFiles.clear();
        // The selection goes with the old listing, and the contextual bar with it.
        if (contextMode != null)
            contextMode.finish();
        selectedImages.clear();

        File[] dirs = dir.listFiles();
        File[] files = dir.listFiles(imageFilter);
        if (dirs != null)
        {
            for (File f : dirs)
            {
                if (f.isDirectory() && !f.isHidden())
                    folders.add(f);
            }
            Collections.sort(folders, BY_NAME);
        }
        if (files != null)
        {
            Arrays.sort(files, BY_NAME);
            for (File f : files)
            {
                LocalImage item = new LocalImage(this, f);
                String kind = kindOf(this, f);
                mediaItems.add(item);
                if (kind.equals("raw"))
                    rawImages.add(item);
                else if (kind.equals("native"))
                    nativeImages.add(item);
                else
                    xmpFiles.add(item);
            }
        }

        setTitle(dir.getPath());
        updateNavigation();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(PREF_LAST_FOLDER, dir.getPath()).apply();
        runOnUiThread(new NotifyDataSetChangedRunnable(this));
    }

    /**
     * The folder spinner: the current folder, then its parents up to the root.
     */
    private void updateNavigation()
    {
        List<RootAwareFile> path = new ArrayList<>();
        for (File f = currentDirectory; f != null; f = f.getParentFile())
        {
            path.add(new RootAwareFile(this, f.getPath()));
        }
        ArrayAdapter<RootAwareFile> adapter = new ArrayAdapter<>(
                getSupportActionBar().getThemedContext(), android.R.layout.simple_spinner_item, path);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        navSpinner.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The tutorial clicks fixed cells, which a small folder lacks.
        if (position >= imageAdapter.getCount())
            return;
        if (position < folders.size())
        {
            showImages(folders.get(position));
        }
        else if (multiSelectMode)
        {
            imageAdapter.toggleSelection(imageAdapter.getItemAt(position));
        }
        else if (!xmpFiles.contains(imageAdapter.getItemAt(position)))
        {
            // An image outside selection opens in the viewer the settings pick.
            Intent viewer = new Intent(this, ViewerChooser.class);
            viewer.setData(Uri.fromFile(imageAdapter.getItemAt(position).getFile()));
            startActivityForResult(viewer, REQUEST_VIEWER);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        MediaItem image = position < imageAdapter.getCount() ? imageAdapter.getItemAt(position) : null;
        if (image == null)
            return false;
        if (multiSelectMode)
        {
            imageAdapter.selectRange(position);
        }
        else
        {
            startContextMode();
            imageAdapter.selectItem(image);
        }
        return true;
    }

    /**
     * Opens the contextual bar for selecting images.
     */
    void startContextMode()
    {
        multiSelectMode = true;
        // The share provider takes the share intent as the bar opens
        onSelectionUpdated();
        contextMode = startSupportActionMode(new ContextActionModeCallback(this));
    }

    /**
     * Leaves selecting (the contextual bar has closed): the selection is cleared.
     */
    void endMultiSelectMode()
    {
        multiSelectMode = false;
        imageAdapter.clearSelection();
    }

    /**
     * The bar's title counts the selection; the share intent sends the selected files.
     */
    void onSelectionUpdated()
    {
        if (contextMode != null)
            contextMode.setTitle(getString(R.string.selectedCount, selectedImages.size()));

        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem image : selectedImages)
        {
            uris.add(FileProvider.getUriForFile(this, ImageActionTask.FILE_PROVIDER_AUTHORITY, image.getFile()));
        }
        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (shareProvider != null)
            shareProvider.setShareIntent(shareIntent);
    }

    /**
     * Selects every listed file, opening the contextual bar when needed.
     */
    void selectAll()
    {
        if (!multiSelectMode)
            startContextMode();
        for (MediaItem image : mediaItems)
        {
            if (!selectedImages.contains(image))
                selectedImages.add(image);
        }
        onSelectionUpdated();
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent)
    {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gallery, menu);
        return true;
    }

    /**
     * Handles the gallery's menu and, through ContextActionModeCallback, the contextual bar's.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.gallerySelectAll:
                selectAll();
                return true;
            case R.id.gallerySearch:
                new FolderSearchTask(this).execute();
                return true;
            case R.id.gallery_recycle:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.recycle)
                        .setMessage(R.string.recycleMessage)
                        .setPositiveButton(android.R.string.ok, new DialogConfirmListener(this))
                        .setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener(this))
                        .show();
                return true;
            case R.id.gallerySettings:
                startActivity(new Intent(this, FullSettingsActivity.class));
                return true;
            case R.id.gallery_usb:
                startActivity(new Intent(this, CameraImportActivity.class));
                return true;
            case R.id.contextRename:
            {
                List<RenameItem> items = new ArrayList<>();
                for (MediaItem image : selectedImages)
                {
                    // A sidecar moves with its image and is not numbered on its own.
                    if (!xmpFiles.contains(image))
                        items.add(new RenameItem(image));
                }
                FormatNameDialog dialog = new FormatNameDialog(this, items);
                dialog.setListener(new RawDroidCallback(this));
                dialog.show();
                return true;
            }
            case R.id.contextMoveImages:
                return pickFolder(REQUEST_COPY_FOLDER);
            case R.id.contextExportThumbs:
                return pickFolder(REQUEST_EXPORT_FOLDER);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the selection and asks FileManagerActivity for the destination folder.
     */
    private boolean pickFolder(int request)
    {
        if (selectedImages.isEmpty())
            return false;
        pendingImages = new ArrayList<>(selectedImages);
        Intent intent = new Intent(this, FileManagerActivity.class);
        intent.setData(Uri.fromFile(currentDirectory));
        startActivityForResult(intent, request);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the viewer, whatever its result: its edits (sidecars) show in the grid.
        if (requestCode == REQUEST_VIEWER)
        {
            updateLocalFiles(currentDirectory);
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null)
            return;

        File destination = new File(data.getData().getPath());
        if (requestCode == REQUEST_COPY_FOLDER)
        {
            new ImportImagesTask(this, destination).execute(pendingImages);
        }
        else if (requestCode == REQUEST_EXPORT_FOLDER)
        {
            List<LocalImage> images = new ArrayList<>();
            for (MediaItem image : pendingImages)
            {
                // Sidecars have no thumbnail, and the demo watermark is sized from the first image.
                if (!"xmp".equals(kindOf(this, image.getFile())))
                    images.add((LocalImage) image);
            }
            if (!images.isEmpty())
                new ExportThumbnailsTask(this, destination).execute(images);
        }
    }

    /**
     * The reload was confirmed: thumbnails are read again from the files.
     */
    void onDialogConfirmed()
    {
        imageLoader.clearCache();
        updateLocalFiles(currentDirectory);
    }
}
