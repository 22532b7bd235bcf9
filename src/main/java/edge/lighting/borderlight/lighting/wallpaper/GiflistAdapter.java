/*
 * Feeds a RecyclerView with one row per GIF file name. Each row shows an animated preview decoded
 * from assets/gif/, the file name, and a background image taken from the same index of the
 * parallel theme array. The row whose name matches the stored "gif_num" preference shows the done
 * marker; every other row shows the set-theme control. theme must be at least as long as listgif,
 * because the row count comes from listgif.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GiflistAdapter extends RecyclerView.Adapter<GiflistAdapter.ViewHolder> {
    /**
     * GIF file names relative to assets/gif/. Their order sets the row order.
     */
    String[] listgif;
    /**
     * Drawable resource ids matched to listgif by index.
     */
    int[] theme;
    Context context;
    public String name;
    public SharedPreferences prefs;
    public GiflistAdapter(Context context, String[] listgif, int[] theme) {
        this.context = context;
        this.listgif = listgif;
        this.theme = theme;
        // Same preferences file the wallpaper service reads, so "gif_num" means the same selection
        // in both.
        prefs = this.context.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The selected name is refreshed only when a holder is created. Rows bound to recycled
        // holders compare against the last value read.
        name = prefs.getString("gif_num", "1.gif");
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // If opening or decoding fails, the error is only printed, and a recycled row keeps
            // the preview it showed before.
            AssetFileDescriptor descriptor = context.getAssets().openFd("gif/"+listgif[position]);
            GifDrawable drawable = new GifDrawable(descriptor);
            holder.gif_list.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Exact string match, e.g. a stored "1.gif" marks only the row whose entry is "1.gif" as
        // done.
        if (listgif[position].equals(name)) {
            holder.lin_settheme.setVisibility(View.GONE);
            holder.lin_done.setVisibility(View.VISIBLE);
        } else {
            holder.lin_settheme.setVisibility(View.VISIBLE);
            holder.lin_done.setVisibility(View.GONE);
        }
        holder.txt_themename.setText(listgif[position]);

        holder.lin_setas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.img_themeimagebg.setImageResource(theme[position]);

        holder.lin_settheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return listgif.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_setas,lin_settheme,lin_done;
        ImageView img_themeimagebg;
        TextView txt_themename;
        public GifImageView gif_list;

        /**
         * The field types must match the view types in list_item.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind reuses them instead of searching
            // the layout again.
            gif_list = itemView.findViewById(R.id.gif_list);
            lin_settheme = itemView.findViewById(R.id.lin_settheme);
            txt_themename = itemView.findViewById(R.id.txt_themename);
            lin_setas = itemView.findViewById(R.id.lin_setas);
            img_themeimagebg = itemView.findViewById(R.id.img_themeimagebg);
            lin_done = itemView.findViewById(R.id.lin_done);
        }
    }
}
