/*
 * Shows a grid of drawable icons and returns the chosen one as a one-byte icon code. The
 * ImageAdapter supplies one ImageView per entry of mThumbIds, decoding and scaling each bitmap
 * when it is requested. A tap returns RESULT_OK with the code. Cancel calls finish without
 * setResult, so the caller receives RESULT_CANCELED and no data.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import pl.galsalix.aluprofsmartcontrolmobile.R;

public class SelectIconActivity extends BaseActivity {

    public static final short REQUEST_CODE = 2586;

    // return the icon byte code extra
    public static final String SELECTED_ICON = "pl.galsalix.zenprosmartcontrolmobile.activities.SelectIconActivity.selectedIcon";

    // views
    private GridView iconsGridView;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_icon);

        setViews();

        iconsGridView.setAdapter(new ImageAdapter(this));
        iconsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();

                // return the icon code; icon codes start from 1, positions from 0, so add 1
                intent.putExtra(SELECTED_ICON, (byte) (position + 1));

                SelectIconActivity.this.setResult(Activity.RESULT_OK, intent);
                SelectIconActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectIconActivity.this.finish();
            }
        });
    }

    private void setViews() {
        iconsGridView = (GridView) findViewById(R.id.activity_select_icon_gridview);
        cancelButton = (Button) findViewById(R.id.activity_select_icon_cancel_button);
    }

    /**
     * Only getCount and getView matter here. getItem and getItemId return placeholders, and the
     * click handler uses only the position.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // The 24 entries of mThumbIds set both the grid size and the meaning of each returned
            // icon code, so reordering them changes the codes.
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view already has its scale type and padding set, so only a new view needs
            // them.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(20, 20, 20, 20);
            } else {
                imageView = (ImageView) convertView;
            }

            int resourceId = mThumbIds[position];
            // The bitmap is decoded and scaled to 90×90 pixels with filtering each time a cell is
            // requested. If decoding returns null, no image is set.
            Bitmap tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
            if (tempBitmap != null) {
                imageView.setImageBitmap(Bitmap.createScaledBitmap(tempBitmap, 90, 90, true));
            }
            return imageView;
        }

        // references to our images
        private Integer[] mThumbIds = {
                R.drawable.icon_ball, R.drawable.icon_book, R.drawable.icon_briefcase,
                R.drawable.icon_clock, R.drawable.icon_cooker, R.drawable.icon_cup,
                R.drawable.icon_documents, R.drawable.icon_drop, R.drawable.icon_eye,
                R.drawable.icon_first_floor, R.drawable.icon_folder, R.drawable.icon_ground_floor,
                R.drawable.icon_heart, R.drawable.icon_house, R.drawable.icon_light,
                R.drawable.icon_moon, R.drawable.icon_paperplane, R.drawable.icon_pen,
                R.drawable.icon_person, R.drawable.icon_radio, R.drawable.icon_star,
                R.drawable.icon_sun, R.drawable.icon_tv, R.drawable.icon_umbrella
        };
    }
}
