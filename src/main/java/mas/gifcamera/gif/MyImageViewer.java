/*
 * Builds a padded GridView of square cells over a WorksAdapter. onResume reloads the adapter's
 * file list and redraws, so GIFs saved on other screens appear on return. A tap starts
 * FullScreenViewActivity and passes only the grid position.
 */
package mas.gifcamera.gif;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import mas.gifcamera.gif.adapter.WorksAdapter;
import mas.gifcamera.gif.mywork.AppConstant;
import mas.gifcamera.gif.mywork.FullScreenViewActivity;

/**
 * My Works: a grid of the saved GIFs, newest name first, read from disk each time the screen
 * shows. A tap opens that file full screen.
 */
public class MyImageViewer extends AppCompatActivity {
    private WorksAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int columns = AppConstant.NUM_OF_COLUMNS;
        int padding = AppConstant.GRID_PADDING;
        // The screen width, minus padding at both edges and between the columns, is split evenly:
        // 1080 pixels, 3 columns and padding 8 give (1080 - 32) / 3 = 349.
        WorksAdapter.square_size = (getResources().getDisplayMetrics().widthPixels - (columns + 1) * padding) / columns;

        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        grid.setPadding(padding, padding, padding, padding);
        grid.setHorizontalSpacing(padding);
        grid.setVerticalSpacing(padding);
        adapter = new WorksAdapter(this, BitmapFactory.decodeResource(getResources(), R.drawable.loading));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyImageViewer.this, FullScreenViewActivity.class);
                // The viewer gets no path, so it must list the files in the grid's order for the
                // position to open the same file.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        setContentView(grid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.init();
        adapter.notifyDataSetChanged();
    }
}
