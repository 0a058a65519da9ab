/*
 * Shows the videos kept in the StorySaver-TechX folder on external storage as a grid, newest
 * first, and lets the user preview, share or delete them. onCreateView builds the grid only when
 * storage read permission is granted. It fills the adapter and the parallel filePaths list with
 * the same filtered paths, and a tap opens a bottom sheet of actions. The inner
 * MultiChoiceModeListener tracks long-press selections in selectedFile and hides the activity's
 * shared toolbar while the selection mode is open. On delete it removes the chosen files and
 * restarts the host activity, so the list is rebuilt from disk.
 */
package com.alrano.store_saver_whatsapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class SavedVideoFragment extends Fragment {


    public static SavedVideoFragment newInstance() {
        return new SavedVideoFragment();
    }
    SavedVideoAdapter myVideoAdapter;
    File gridFilePath;
    /**
     * Number of checked grid cells, copied from the grid on every check change; deleteItem reads
     * it to refuse an empty selection.
     */
    int selectCount;
    protected GridView gridView;
    /**
     * Absolute paths of the checked videos, toggled by onItemCheckedStateChanged and cleared when
     * the selection mode ends.
     */
    HashSet<String> selectedFile = new HashSet<String>();
    /**
     * Paths in grid order: index i is the file shown at grid position i, which is how the click
     * and check callbacks turn a position into a file.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    public SavedVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.saved_image_fragment,container,false);
        final BottomSheetLayout bottomSheet = (BottomSheetLayout) rootView.findViewById(R.id.bottomsheet);

        boolean grantedAll;
        int p1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (p1 == PackageManager.PERMISSION_GRANTED) {
            grantedAll = true;
        } else {
            grantedAll = false;
        }
        // Without read permission the inflated layout is returned with no adapter and no
        // listeners, and gridView is not assigned here.
        if (grantedAll) {
        gridView = (GridView)rootView.findViewById(R.id.grid_view);
        myVideoAdapter = new SavedVideoAdapter(getActivity());
        gridView.setAdapter(myVideoAdapter);
        // Multiple-modal choice makes a long press start an action mode run by
        // MultiChoiceModeListener, while a plain tap still reaches the item click listener below.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new MultiChoiceModeListener());

        //Your directory
        String targetDirector = Environment.getExternalStorageDirectory().getAbsolutePath()+"/StorySaver-TechX/";
        File targetFolder = new File(targetDirector);
        File[] files = targetFolder.listFiles();
        // listFiles() returns null when the folder does not exist yet
        if (files == null) {
            files = new File[0];
        }
        try {

            // Newest modification time first, so the latest saved video sits at grid position 0.
            // The filter loop is in the same try block, so if the sort throws, the failure is
            // logged and no video is added.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            filePaths.clear();

            for (File file : files) {
                //Keep only video files
                String path = file.getAbsolutePath();

                // The extension match is case sensitive, so ".MP4" is skipped. Filtered paths go
                // to both the adapter and filePaths (emptied above when the view is made again)
                // so their positions line up.
                if (path.endsWith(".mp4")||path.endsWith(".3gp")||path.endsWith(".avi")) {
                    myVideoAdapter.add(file.getAbsolutePath());
                    filePaths.add(file.getAbsolutePath());
                }
            }
        }catch(Exception e){
            Log.e("Sort Error",e.getMessage());
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new menu sheet is built for each tap; position is captured as final so the
                // chosen action applies to the tapped cell.
                MenuSheetView menuSheetView = new MenuSheetView(getActivity(), MenuSheetView.MenuType.LIST, "", new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The sheet is closed before acting so it is not left open behind the
                        // activity that gets started.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }
                        // Looked up at click time from filePaths, which holds the paths in the
                        // same order as the adapter.
                        final String path = filePaths.get(position);
                        switch (item.getItemId()) {
                            case R.id.preview:

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri data = Uri.parse("file://" + path); // I don't do any error check!
                                intent.setDataAndType(data, "video/*");
                                startActivity(intent);
                                break;
                            case R.id.share:
                                File file = new File(path);
                                Intent i = new Intent(Intent.ACTION_SEND);
                                Uri d = Uri.parse("file://" + file.getAbsolutePath()); // I don't do any error check!
                                i.setType("video/*");
                                i.putExtra(Intent.EXTRA_STREAM, d);
                                // The chooser makes the user pick the target app on each share
                                // instead of going to a default.
                                startActivity(Intent.createChooser(i, "Share using"));
                                break;

                        }
                        return true;
                    }
                });
                menuSheetView.inflateMenu(R.menu.bottom_sheet_two);
                bottomSheet.showWithSheetView(menuSheetView);
            }
        });
        }


        return rootView;

    }
    /**
     * Registered on the grid in onCreateView; it reads and writes the outer fragment's
     * selectCount, selectedFile and filePaths.
     */
    public class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Hides the activity-wide toolbar while the action mode bar is on screen;
            // onActionItemClicked and onDestroyActionMode show it again.
            MainActivity.toolbar.setVisibility(View.GONE);
            mode.setTitle("Select Items");
            mode.setSubtitle("One item selected");
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multiselect_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning true without changes keeps the menu as built in onCreateActionMode.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    // deleteItem runs before mode.finish(), because finishing triggers
                    // onDestroyActionMode, which empties selectedFile.
                    deleteItem();
                    MainActivity.toolbar.setVisibility(View.VISIBLE);
                    mode.finish();
                    break;

            }
            return true;
        }

        // function for Delete

        public void deleteItem(){
            // selectCount mirrors the grid's checked count, so zero means nothing is checked and
            // no file is touched.
            if(selectCount==0){
                Toast.makeText(getActivity(),"Select at least one image",Toast.LENGTH_SHORT).show();
            }
            else{
                Iterator iterator=selectedFile.iterator();
                while(iterator.hasNext()){
                    gridFilePath=new File(iterator.next().toString());
                    // Paths whose file no longer exists on disk are skipped.
                    if(gridFilePath.exists()){
                        gridFilePath.delete();
                        SavedVideoAdapter adapter=new SavedVideoAdapter(getActivity());
                        adapter.notifyDataSetChanged();

                    }
                }
                // Restart the activity to reload the list
                getActivity().finish();
                // Zero transition animations make the finish-and-relaunch look like an in-place
                // refresh; the relaunch reuses the activity's own intent, so the rebuilt screen
                // rereads the folder.
                getActivity().overridePendingTransition(0, 0);
                startActivity(getActivity().getIntent());
                getActivity().overridePendingTransition(0, 0);

            }
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            MainActivity.toolbar.setVisibility(View.VISIBLE);
            // Clearing here matches the grid dropping its checks when the mode ends, so the next
            // selection starts from an empty set.
            selectedFile.clear();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // Read from the grid after the change, so it already counts this toggle; for example,
            // checking a third item gives 3 and the subtitle "3 items selected".
            selectCount = gridView.getCheckedItemCount();



            // Toggles membership instead of reading the checked flag, so selectedFile stays in
            // step only if every check change arrives here exactly once. The grid clears its
            // checks without a call here when the mode ends: onDestroyActionMode clears the set.
            if (!selectedFile.contains(SavedVideoFragment.this.filePaths.get(position))) {

                selectedFile.add(SavedVideoFragment.this.filePaths.get(position));
                String path = SavedVideoFragment.this.filePaths.get(position);
                selectedFile.add(path);
                Log.e("path "," = "+ path);

            } else {
                selectedFile.remove(SavedVideoFragment.this.filePaths.get(position));
                String path = SavedVideoFragment.this.filePaths.get(position);
                Log.e("path "," = "+ path);

            }


            // Only a count of exactly 1 uses the singular text; any other count, including 0 after
            // the last item is unchecked, uses the plural form.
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
