// Stand-in for the file picker library's activity, which is not served. It lists the current
// folder's subfolders and accepted files, opens a folder on tap, goes up on back, and finishes with
// the tapped file's path in "result_file_path".
package io.github.obriza.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.github.obriza.materialfilepicker.widget.EmptyRecyclerView;

/**
 * Shows one folder at a time in plain views built in code: the folder's absolute path as a title,
 * one text row per entry, and an "(empty)" line when nothing is listed. The library's own activity
 * instead shows a toolbar above a separate fragment for each folder.
 */
public class FilePickerActivity extends Activity {
    public FileFilter filter;
    public boolean closeable;
    public boolean filePick;
    public boolean addDirs;
    public File start;
    public File current;
    public TextView title;
    public EmptyRecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filter = (FileFilter) intent.getSerializableExtra("arg_filter");
        closeable = intent.getBooleanExtra("arg_closeable", true);
        filePick = intent.getBooleanExtra("arg_file_pick", true);
        addDirs = intent.getBooleanExtra("arg_add_dirs", false);
        String path = intent.getStringExtra("arg_current_path");
        start = new File(path != null ? path : "/");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        TextView empty = new TextView(this);
        empty.setText("(empty)");
        empty.setPadding(24, 24, 24, 24);
        list = new EmptyRecyclerView(this, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(title);
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        list.setEmptyView(empty);
        open(start);
    }

    /**
     * Shows a folder: its subfolders first, then its files, each sorted by name. A folder goes
     * through the filter only when arg_add_dirs asks for it.
     */
    public void open(File folder) {
        current = folder;
        title.setText(folder.getAbsolutePath());
        List<File> entries = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() && (!addDirs || filter == null || filter.accept(child))) entries.add(child);
            }
            for (File child : children) {
                if (child.isFile() && (filter == null || filter.accept(child))) entries.add(child);
            }
        }
        list.setAdapter(new EntryAdapter(entries));
    }

    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        if (!current.equals(start) && parent != null) {
            open(parent);
        } else if (closeable) {
            super.onBackPressed();
        }
    }

    public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<File> entries;

        EntryAdapter(List<File> entries) {
            this.entries = entries;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(row) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final File entry = entries.get(position);
            ((TextView) holder.itemView).setText(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entry.isDirectory()) {
                        open(entry);
                    } else if (filePick) {
                        setResult(RESULT_OK, new Intent().putExtra("result_file_path", entry.getAbsolutePath()));
                        finish();
                    }
                }
            });
        }
    }
}
