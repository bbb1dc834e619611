/*
 * Lists the stories of the class in the classid extra by title, fetching them once when the screen
 * is created. The fetched list is kept so that a tapped row position maps back to its story. A tap
 * opens StoryDetailActivity with that story's id, classid and row index, and the player screen
 * fetches the same list again and picks the story by that index.
 */
package com.alreren.guoxue.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alreren.guoxue.R;
import com.alreren.guoxue.model.Story;
import com.alreren.guoxue.net.OnSuccessAndFaultListener;
import com.alreren.guoxue.net.OnSuccessAndFaultObserver;
import com.alreren.guoxue.net.RemoteAPI;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The stories of one class (extra classid); a tap opens the story player at that story.
 */
public class AlbumDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private ListView listView;
    /**
     * Starts empty and is replaced by the parsed list; row positions index into it, so it must
     * stay in the same order as the adapter's titles.
     */
    private List<Story> stories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        iv_back = findViewById(R.id.iv_back);
        listView = findViewById(R.id.listView);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Story story = stories.get(position);
                Intent intent = new Intent(AlbumDetailActivity.this, StoryDetailActivity.class);
                intent.putExtra("id", story.getId());
                intent.putExtra("classid", story.getClassid());
                // The index lets the player pick the same story from its own fetch of the list,
                // which holds only while both fetches return the stories in the same order.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        initData(getIntent().getStringExtra("classid"));
    }

    private void initData(String classid) {
        RemoteAPI.getStoryList(classid, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(String result) {
                // Runs on the main thread, because RemoteAPI observes there, so the field and the
                // ListView can be updated here without posting.
                stories = Story.parseList(result);
                List<String> titles = new ArrayList<>();
                for (Story story : stories) {
                    titles.add(story.getTitle());
                }
                // Titles are added in list order, so adapter row i shows stories.get(i).
                listView.setAdapter(new ArrayAdapter<>(AlbumDetailActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFault(String errorMsg) {
            }
        }));
    }
}
