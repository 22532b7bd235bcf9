/*
 * RecyclerView adapter that shows one row for each entry of an array of font paths in the assets
 * folder. Every row comes from the same layout, and only its typeface changes to the font at that
 * position.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FontlistAdapter extends RecyclerView.Adapter<FontlistAdapter.ViewHolder> {
    Context context;
    String[] fontarray;

    public FontlistAdapter(Context context, String[] fontarray) {
        this.context = context;
        this.fontarray = fontarray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fontstyleitem, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // A new Typeface is created from the asset path on every bind, including rebinds of
        // recycled rows, so scrolling reloads fonts.
        holder.grid_text.setTypeface(Typeface.createFromAsset(context.getAssets(), fontarray[position]));
    }

    /**
     * Returns the asset path string rather than a Typeface.
     */
    public Object getItem(int position) {
        return fontarray[position];
    }

    @Override
    public int getItemCount() {
        return fontarray.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView grid_text;

        public ViewHolder(View v) {
            super(v);
            grid_text = v.findViewById(R.id.grid_text);
        }
    }
}
