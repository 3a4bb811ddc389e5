package mas.gifcamera.gif;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell of the "more apps" grid (adview_listitem_exit): the app's icon and name.
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = (ImageView) itemView.findViewById(R.id.appicon);
        appname = (TextView) itemView.findViewById(R.id.appname);
    }
}
