/*
 * Shows the frames of one category in a list or grid. The launching intent's cardNumber picks the
 * category: 1 gives book frames in a vertical list, and 2 (book covers) and 3 (magazines) give
 * two-column grids; the same switch also sets the asset name, the title and an analytics event.
 * The matching JSON asset is parsed with Gson into FrameCard objects, only their names are kept
 * and copied into the adapter list, and that list goes to the adapter together with the directory.
 * A native ad is placed in the bannerAd container before any of this.
 */
package com.teltavo.dual.photo.frames.views;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.adapter.FramesListAdapter;
import com.teltavo.dual.photo.frames.manager.AdmobDefaultManager;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;
import com.teltavo.dual.photo.frames.model.FrameCard;
import com.teltavo.dual.photo.frames.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FramesListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    TextView tVTitle;
    FrameLayout bannerAd;
    int cardNumber;

    Gson gson = new Gson();

    /**
     * With a cardNumber outside 1 to 3 this default is kept and neither layout manager is created,
     * so the recycler view receives a null layout manager.
     */
    String directory = "Book_Frames";

    /**
     * pathList holds the parsed frame names; pathListWithAdd is the copy that is actually given to
     * the adapter.
     */
    ArrayList<String> pathList;
    ArrayList<String> pathListWithAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames_list);

        bannerAd = findViewById(R.id.bannerAd);
        tVTitle = findViewById(R.id.tv_title);

        AdmobDefaultManager.getInstance().showNativeAd(getLayoutInflater(), R.layout.native_ad_no_media, bannerAd, false, true);

        pathList = new ArrayList<>();
        pathListWithAdd = new ArrayList<>();

        //creating recyclerview
        recyclerView = findViewById(R.id.framesRV);

        // Defaults to 0 when the extra is absent.
        cardNumber = getIntent().getIntExtra("cardNumber", 0);

        switch (cardNumber){

            case 1:
                directory = "Book_Frames";
                linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
                AnalyticsManager.getInstance().sendAnalytics("SingleFrameList_Activity", "FrameListActivity");
                tVTitle.setText("Book Frames");
                break;

            case 2:
                directory = "Book_Cover";
                gridLayoutManager = new GridLayoutManager(this, 2);
                AnalyticsManager.getInstance().sendAnalytics("DoubleFrameList_Activity", "FrameListActivity");
                tVTitle.setText("Book Covers");
                break;

            case 3:
                directory = "Magazine";
                gridLayoutManager = new GridLayoutManager(this, 2);
                AnalyticsManager.getInstance().sendAnalytics("TripleFrameList_Activity", "FrameListActivity");
                tVTitle.setText("Magazines");
                break;

        }

        //get all frames

        try {
            // A missing or unparsable asset makes this throw, for example on a null list; the
            // exception is only printed, pathListWithAdd stays empty and the screen shows no
            // frames.
            getFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //showing list of frames in recyclerview
        showRecyclerView();

    }

    private void showRecyclerView() {
        //setting LayoutManager to recyclerview
        if (directory.equals("Book_Frames")) {
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        FramesListAdapter framesListAdapter = new FramesListAdapter(FramesListActivity.this, pathListWithAdd, directory);
        recyclerView.setAdapter(framesListAdapter);
    }

    //function to get frames
    private void getFrames() throws Exception {

        // The asset name is the directory plus ".json", e.g. "Magazine.json" for cardNumber 3.
        String framesStringInJSon = JsonUtils.readJsonFromAssets(this, directory + ".json");
        // The anonymous TypeToken subclass keeps the generic List<FrameCard> type at runtime, so
        // Gson builds FrameCard elements rather than maps.
        Type type = new TypeToken<List<FrameCard>>() {}.getType();
        List<FrameCard> list = gson.fromJson(framesStringInJSon, type);

        for (int i = 0; i < list.size(); i++) {
            pathList.add(list.get(i).getName());
        }

        // Must run after pathList is filled, because it copies from it.
        putAdds();

    }

    /**
     * Copies every name from pathList into pathListWithAdd in the same order.
     */
    private void putAdds() {
        for (int i = 0; i < pathList.size(); i++) {

            pathListWithAdd.add(pathList.get(i));

            if (i != 0 && i % 3 == 0) {
                if (directory.equals("Book_Frames")) {
                }
            }
        }
    }


    public void onBackClicked(View view) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
