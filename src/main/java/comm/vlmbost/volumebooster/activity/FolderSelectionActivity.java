/*
 * Lets the user pick music folders and returns the chosen paths to the caller. onCreate wires up
 * the toolbar and list, then starts FolderScanTask, which queries MediaStore off the main thread.
 * It first collects the parent directory of every audio file, then queries the files under each
 * directory and builds one FolderModel for each directory that has any. onPostExecute shows the
 * list or the empty view and installs the adapter. The Done action hands back selectedPaths under
 * "selectedList" with RESULT_OK, while back or the home arrow return RESULT_CANCELED.
 */
package comm.vlmbost.volumebooster.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import comm.vlmbost.volumebooster.R;
import comm.vlmbost.volumebooster.model.FolderModel;

import com.google.android.gms.ads.AdView;

import app.ui.adapter.FolderSelectAdapter;
import app.ui.callbacks.FolderAdSetup;
import app.ui.callbacks.FolderSelectionCallbackWrapper;

import java.io.File;
import java.util.ArrayList;

public class FolderSelectionActivity extends AppCompatActivity {
    /**
     * One entry per directory whose LIKE query returned at least one row, in the order of
     * directories; filled on the background thread and read in onPostExecute.
     */
    public ArrayList<FolderModel> folders = new ArrayList<>();
    /**
     * Distinct parent folders of audio files, in the order their first file appears when sorted
     * newest first.
     */
    public ArrayList<File> directories = new ArrayList<>();
    /**
     * Paths returned on Done; the Done action refuses to finish while this is empty.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    public RecyclerView folderList;
    public ProgressBar progressBar;
    public FrameLayout adContainer;
    public AdView adView;

    public Toolbar toolbar;
    public View emptyView;

    public FolderSelectAdapter folderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_selection);
        adContainer = findViewById(R.id.ad_view_container);
        // Ad setup is posted so it runs after the container has been laid out.
        adContainer.post(new FolderAdSetup(this));
        toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.not_found);
        folderList = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressbar);
        folderList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.search_view_back);
        // The scan starts only after the views are found, because onPreExecute and onPostExecute
        // touch progressBar, folderList and emptyView.
        FolderScanTask folderScanTask = new FolderScanTask();
        folderScanTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.done_menu,menu);
        MenuItem menuItem = menu.getItem(0);
        Drawable drawable = getResources().getDrawable(R.drawable.done, null);
        // SRC_IN keeps the icon's shape and replaces its colour with the accent colour.
        drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(drawable);
        return super.onCreateOptionsMenu(menu);
    }

    public class FolderScanTask extends AsyncTask<Void,Void,Void> {
        public final FolderSelectionActivity activity = FolderSelectionActivity.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e("done","start");
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA};
            // Only the DATA column is needed here; sorting newest first fixes the order in which
            // folders are first seen.
            Cursor fileCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
            if (fileCursor.moveToFirst()) {
                do {

                    String path = fileCursor.getString(fileCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    File file = new File(path);
                    // getParent strips the file name, e.g. "/Music/Live/a.mp3" gives
                    // "/Music/Live".
                    File folder = new File(file.getParent());

                    // File equality compares paths, so each folder is added once however many
                    // files it holds.
                    if (!directories.contains(folder)) {
                        directories.add(folder);
                    }
                } while (fileCursor.moveToNext());
            }
            fileCursor.close();
            int i;
            String[] proj = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DATE_MODIFIED};

            for (i = 0; i < directories.size(); i++) {
                // LIKE with the folder path and "/%" matches any path under the folder. The count
                // therefore includes files in subfolders, e.g. "/Music" also matches
                // "/Music/Live/a.mp3", but not "/Music Old/a.mp3".
                Cursor cursor = getContentResolver().query(uri, proj, MediaStore.Audio.Media.DATA + " like ? ", new String[]{directories.get(i).getPath() + "/%"}, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
                // A directory with no matching rows gets no FolderModel, so folders can end up
                // shorter than directories.
                if (cursor.moveToFirst()) {

                    // Rows are sorted newest first, so the album id and path come from the most
                    // recently modified file in the folder or its subfolders.
                    String albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // The folder name is passed twice, and cursor.getCount() is the number of
                    // audio files in the folder and its subfolders.
                    folders.add(new FolderModel(directories.get(i).getName(),directories.get(i).getName(),cursor.getCount(),albumId,path,directories.get(i).getPath()));
                }
                cursor.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("done","here");
            progressBar.setVisibility(View.GONE);
            // Runs on the main thread after doInBackground has returned, so folders is complete
            // here.
            folderAdapter = new FolderSelectAdapter(FolderSelectionActivity.this, folders, new FolderSelectionCallbackWrapper(this));
            if (folders.isEmpty()) {
                folderList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                folderList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            folderList.setAdapter(folderAdapter);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always cancels, discarding any selection.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.done:
                // Done with nothing selected shows a toast and keeps the screen open.
                if (selectedPaths.isEmpty()){
                    Toast.makeText(this, "Select atleast 1 folder to continue!", Toast.LENGTH_SHORT).show();
                }else{
                    Intent data = new Intent();
                    // Callers read the chosen folder paths from the "selectedList" extra.
                    data.putStringArrayListExtra("selectedList",selectedPaths);
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
