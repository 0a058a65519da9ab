/*
 * Lists the video statuses found in WhatsApp's hidden .Statuses folder on external storage as a
 * grid, newest first, and lets the user save, preview or share them. onCreateView builds the grid
 * only when storage read permission is granted. It adds each .mp4 or .3gp path to both the adapter
 * and the parallel filePaths list, and shows a toast when none is found. A tap opens a bottom
 * sheet whose save action copies one file into the StorySaver-TechX folder, the folder the
 * saved-videos screen reads. A long press starts a selection mode that tracks checked paths in
 * selectedFile, copies them all at once and asks the media scanner to index each copy.
 */
package com.alrano.store_saver_whatsapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class VideoFragment extends Fragment {


    public static VideoFragment newInstance() {
        return new VideoFragment();
    }
    VideoAdapter myVideoAdapter;
    File gridFilePath;
    /**
     * Checked-cell count taken from the grid on every check change; saveItem uses it to refuse an
     * empty selection.
     */
    int selectCount;
    protected GridView gridView;
    /**
     * Absolute paths of the checked statuses; toggled per check change and cleared when the
     * selection mode ends.
     */
    HashSet<String> selectedFile = new HashSet<String>();
    /**
     * Paths in grid order, so a grid position from a click or check callback indexes the matching
     * file.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.download_fragment,container,false);
        final BottomSheetLayout bottomSheet = (BottomSheetLayout) rootView.findViewById(R.id.bottomsheet);

        boolean grantedAll;
        int p1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (p1 == PackageManager.PERMISSION_GRANTED) {
            grantedAll = true;
        } else {
            grantedAll = false;
        }
        // Without read permission the layout is returned with no adapter or listeners, and
        // gridView is not assigned here.
        if (grantedAll) {
        gridView = (GridView)rootView.findViewById(R.id.grid_view);
        myVideoAdapter = new VideoAdapter(getActivity());
        gridView.setAdapter(myVideoAdapter);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // Long press enters the multi-select action mode handled by MultiChoiceModeListener;
        // single taps still reach the click listener below.
        gridView.setMultiChoiceModeListener(new MultiChoiceModeListener());

        //Your directory
        String targetDirector = Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/.Statuses";
         File targetFolder = new File(targetDirector);
         File[] files = targetFolder.listFiles();
         // listFiles() returns null when the folder does not exist
         if (files == null) {
             files = new File[0];
         }

    try {

        // Newest first puts the latest status at position 0. Unlike the saved list, a sort failure
        // is only logged and the files are still listed unsorted, because the filter loop sits
        // outside the try.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

    }catch(Exception e){
        Log.e("Sort Error",e.getMessage());
        };
            filePaths.clear();

            for (File file : files) {
                //Keep only video files
                String path = file.getAbsolutePath();

                // Only .mp4 and .3gp count here, while the saved-videos list also accepts .avi.
                // Paths are added to both the adapter and filePaths so grid positions index
                // filePaths, which is emptied above when the view is made again.
                if (path.endsWith(".mp4")||path.endsWith(".3gp")) {
                    myVideoAdapter.add(file.getAbsolutePath());
                    filePaths.add(file.getAbsolutePath());
                }
            }
        //Check if there are no videos
        if (filePaths.isEmpty()) {
            Toast.makeText(getActivity(), "No Recent Videos", Toast.LENGTH_SHORT).show();
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A fresh sheet per tap; the final position ties each action to the tapped cell.
                MenuSheetView menuSheetView = new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }
                        final String path = filePaths.get(position);
                        switch (item.getItemId()) {
                            case R.id.download:
                                File source = new File(path);
                                // This is the folder SavedVideoFragment lists, so a saved status
                                // appears there once that view is rebuilt.
                                String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StorySaver-TechX/";
                                File destination = new File(destinationPath);
                                try {
                                    // copyFileToDirectory creates the destination folder when it
                                    // is missing and keeps the source file name, so saving the
                                    // same status twice overwrites the earlier copy.
                                    FileUtils.copyFileToDirectory(source, destination);
                                    Log.d("Image Saved", "Saved");
                                    Toast.makeText(getActivity(),"Video Saved",Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(),"Video not saved",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.preview:

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri data = Uri.parse("file://" + path); // I don't do any error check!
                                intent.setDataAndType(data, "video/*");
                                startActivity(intent);
                                break;
                            case R.id.share:
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                Uri videoUri = Uri.parse("file://" + path);

                                sharingIntent.setType("video/*");
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                                break;

                        }
                        return true;
                    }
                });
                // The switch above handles the download, preview and share ids; any other id only
                // closes the sheet.
                menuSheetView.inflateMenu(R.menu.bottom_sheet);
                bottomSheet.showWithSheetView(menuSheetView);
            }
        });
        }


        return rootView;

    }
    /**
     * Registered on the grid in onCreateView; it shares selectCount, selectedFile and filePaths
     * with the outer fragment.
     */
    public class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The activity toolbar is hidden while the action mode bar shows; it is restored on
            // save and in onDestroyActionMode.
            MainActivity.toolbar.setVisibility(View.GONE);
            mode.setTitle("Select Items");
            mode.setSubtitle("One item selected");
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multiselect_save, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.save:

                    // saveItem must run before mode.finish(), since finishing calls
                    // onDestroyActionMode, which clears selectedFile.
                    saveItem();
                    mode.finish();
                    MainActivity.toolbar.setVisibility(View.VISIBLE);
                    break;

            }
            return true;
        }

        // function for Save

        public void saveItem(){
            // The guard uses the grid's checked count, but the loop walks selectedFile. The two
            // agree because every check toggle passes through onItemCheckedStateChanged, and the
            // grid's clearing of its checks when the mode ends is matched in onDestroyActionMode.
            if(selectCount==0){
                Toast.makeText(getActivity(),"Select at least one image",Toast.LENGTH_SHORT).show();
            }
            else{
                // A single flag instead of one toast per file, so a selection of several videos
                // produces one message.
                boolean saved = true;
                Iterator iterator=selectedFile.iterator();
                while(iterator.hasNext()){
                    gridFilePath=new File(iterator.next().toString());
                    //Saving the video to the app folder
                    String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StorySaver-TechX/";
                    File destination = new File(destinationPath);
                    try {
                        FileUtils.copyFileToDirectory(gridFilePath, destination);
                        String[] paths = new String[1];
                        // The scan is given the copied file's path.
                        paths[0] = new File(destination, gridFilePath.getName()).getAbsolutePath();
                        // The scan runs asynchronously; its callback only logs, and the toast
                        // after the loop does not wait for it.
                        MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {

                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("Scan", "Scanning Completed"); //here we will get scanned path and uri

                            }
                        });
                        Log.d("Image Saved", "Saved");
                    } catch (IOException e) {
                        e.printStackTrace();
                        saved = false;
                    }
            }
                // Shown once after the loop; any failed copy turns it into "Video not saved".
                Toast.makeText(getActivity(),saved ? "Video Saved" : "Video not saved",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            // Emptying the set here keeps it in step with the grid, which drops all checks when
            // the mode closes.
            selectedFile.clear();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // Read after the toggle, so it already includes this change; for example, unchecking
            // one of two checked items gives 1.
            selectCount = gridView.getCheckedItemCount();


            // Membership is flipped by path; for example, checking positions 0 and 2 leaves the
            // set holding filePaths entries 0 and 2, and unchecking 0 removes that path again.
            if (!selectedFile.contains(VideoFragment.this.filePaths.get(position))) {

                selectedFile.add(VideoFragment.this.filePaths.get(position));
                String path = VideoFragment.this.filePaths.get(position);
                selectedFile.add(path);
                Log.e("path "," = "+ path);

            } else {
                selectedFile.remove(VideoFragment.this.filePaths.get(position));
                String path = VideoFragment.this.filePaths.get(position);
                Log.e("path "," = "+ path);

            }


            // Exactly 1 gets the singular subtitle; 0 and every larger count use "N items
            // selected".
            switch (selectCount) {
                case 1:
                    mode.setSubtitle("1 item selected");
                    break;
                default:
                    mode.setSubtitle("" + selectCount + " items selected");
                    break;
            }

        }



    }

}
