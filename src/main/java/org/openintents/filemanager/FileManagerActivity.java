/*
 * browseTo clears the list and starts a thread that gathers the sorted child folder names into a
 * DirectoryListing, then posts it through the handler to onMessage on the UI thread, which fills
 * the list. Only the listing held in pending is shown, so a slower scan of a folder left earlier
 * cannot replace the current one. Tapping a row browses into that folder, the pick button returns
 * the shown folder as a file Uri, and the options menu creates folders.
 */
package org.openintents.filemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a folder: lists the folders of the shown directory, opens one on a tap and returns the
 * shown directory's Uri from the pick button. The start folder is the intent's data, else
 * external storage.
 */
public class FileManagerActivity extends ListActivity {

    static final int MESSAGE_SHOW_DIRECTORY_CONTENTS = 500;
    static final int MENU_NEW_FOLDER = Menu.FIRST;

    File currentDirectory;
    private FileManagerHandler handler;
    /** The scan whose listing is still awaited; older scans are dropped when they arrive. */
    private DirectoryListing pending;
    private TextView directoryText;
    private View emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.filelist);
        // The handler must exist before browseTo, because the scan thread posts through it.
        handler = new FileManagerHandler(this);
        directoryText = (TextView) findViewById(ViewIds.directory_text);
        emptyText = findViewById(ViewIds.empty_text);
        findViewById(ViewIds.action_normal).setOnClickListener(new MenuClickListener(this));
        // Picking returns the shown folder even while its scan is still running.
        findViewById(ViewIds.button_directory_pick).setOnClickListener(v -> pickDirectory());

        Uri data = getIntent().getData();
        browseTo(data != null ? new File(data.getPath()) : Environment.getExternalStorageDirectory());
    }

    /** Shows the directory and scans its folders on a background thread. */
    void browseTo(final File directory) {
        currentDirectory = directory;
        directoryText.setText(directory.getAbsolutePath());
        // The old rows and the empty text stay hidden until this scan's listing arrives, so
        // neither a stale list nor a false "empty" shows meanwhile.
        setListAdapter(null);
        getListView().setEmptyView(null);
        emptyText.setVisibility(View.GONE);

        final DirectoryListing listing = new DirectoryListing();
        // pending is set on the UI thread before the thread starts, so any earlier scan's listing
        // no longer matches it.
        pending = listing;
        new Thread(() -> {
            List<String> folders = new ArrayList<>();
            // listFiles gives null when the path can't be listed; the listing is then empty, and
            // the empty text shows.
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        folders.add(child.getName());
                    }
                }
            }
            // Case is ignored in sorting, so "alarms" comes before "Music", unlike plain String
            // order.
            Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
            // The fields are filled before the message is sent, and onMessage reads them only
            // after it is delivered.
            listing.folders = folders;
            listing.scanned = true;
            handler.obtainMessage(MESSAGE_SHOW_DIRECTORY_CONTENTS, listing).sendToTarget();
        }).start();
    }

    /** Receives the scan's listing on the UI thread (through FileManagerHandler). */
    @SuppressWarnings("unchecked")
    void onMessage(Message msg) {
        // The check is by identity. For example, browseTo(A) and then browseTo(B) before A's scan
        // ends leaves pending as B's listing, so A's message returns here.
        if (msg.what != MESSAGE_SHOW_DIRECTORY_CONTENTS || msg.obj != pending) {
            return;
        }
        DirectoryListing listing = (DirectoryListing) msg.obj;
        setListAdapter(new ArrayAdapter<String>(this, LayoutIds.filelist_item, listing.folders));
        // The empty view is attached only now, so the empty text means the finished scan found no
        // folders.
        getListView().setEmptyView(emptyText);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The rows always belong to currentDirectory, because the list is cleared on each browse
        // and listings of other folders are dropped.
        browseTo(new File(currentDirectory, (String) l.getItemAtPosition(position)));
    }

    private void pickDirectory() {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(currentDirectory)));
        finish();
    }

    void onMenuClick() {
        openOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_NEW_FOLDER, 0, StringIds.menu_new_folder);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEW_FOLDER) {
            showNewFolderDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showNewFolderDialog() {
        View view = getLayoutInflater().inflate(LayoutIds.dialog_new_folder, null);
        final EditText name = (EditText) view.findViewById(ViewIds.foldername);
        new AlertDialog.Builder(this)
                .setTitle(StringIds.create_new_folder)
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> createFolder(name.getText().toString()))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
                .show();
    }

    /** Makes the folder in the shown directory and lists it; an empty or taken name fails. */
    private void createFolder(String name) {
        // mkdir fails when the name is taken or the folder can't be created. On success the folder
        // is scanned again so the new folder is listed.
        if (!name.isEmpty() && new File(currentDirectory, name).mkdir()) {
            browseTo(currentDirectory);
        } else {
            Toast.makeText(this, StringIds.error_creating_new_folder, Toast.LENGTH_SHORT).show();
        }
    }
}
