package instance.my.apss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;

import com.wedding.video.maker.photo.animation.song.cutter.mma1.R;

import instance.my.apss.LogHeap1;
import instance.my.apss.model.ImageItem;

/**
 * The grid of the selected images, in LogHeap1's order: a cell per image, decoded from its path at
 * a reduced size so that a few large photos don't fill the memory.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private final LayoutInflater inflater;

    public ImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageItem item = (ImageItem) LogHeap1.getInstance().getSelectedImages().get(position);
        // The cell's height, in pixels, is the size the image needs at least.
        holder.image.setImageBitmap(decode(item.path, holder.image.getLayoutParams().height));
    }

    @Override
    public int getItemCount() {
        return LogHeap1.getInstance().getSelectedImages().size();
    }

    /**
     * Decodes at the largest power-of-two reduction (inSampleSize) that keeps both sides at least
     * size pixels, for example 4 for a 4000 x 3000 photo into a 480 px cell. Null when the file
     * can't be read.
     */
    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgItem);
        }
    }
}
