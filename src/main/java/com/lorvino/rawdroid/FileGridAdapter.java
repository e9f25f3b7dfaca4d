/*
 * Backs the file browser grid. Positions start with the activity's folders, followed by its media
 * items, and the count is the sum of both. The constructor works out the column count and row
 * height from the display and thumbnail sizes. getView reuses rows through a view holder. It shows
 * folder and file-type icons or loaded thumbnails, and draws a border on selected items in
 * multi-select mode. The selection methods change the activity's selectedImages list, tell the
 * activity about the change and redraw the grid.
 */
package com.lorvino.rawdroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.widget.LoadingImageView;

import java.io.File;

public class FileGridAdapter extends BaseAdapter
{
    final RawDroid droid;

    private LayoutInflater inflater;
    /**
     * Row height and column count stay 0 until a layout fits at least one column.
     */
    protected int rowHeight = 0;
    protected int columns = 0;
    protected AbsListView.LayoutParams layoutParams;

    public FileGridAdapter(RawDroid droid, Context context)
    {
        this.droid = droid;

        inflater = LayoutInflater.from(context);

        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);

        if (getColumns() == 0)
        {
            // Calculate number of columns & row height
            int columns = (int) Math.floor(
                droid.displayWidth / (droid.imageWidth + droid.imageSpacing));
            // For example, a display width of 1080 with image width 200 and spacing 10 gives 1080
            // / 210, floored to 5 columns, and a row height of 1080 / 5 - 10 = 206. If not even
            // one column fits, both stay 0.
            if (columns > 0)
            {
                int rowHeight = (droid.displayWidth / columns) - droid.imageSpacing;
                setColumns(columns);
                setRowHeight(rowHeight);
            }
        }
    }

    /**
     * Total number of items in adapter
     * @return count
     */
    @Override
    public int getCount()
    {
        // Folders and media items share one position range, with folders first.
        return droid.mediaItems.size() + droid.folders.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View gridView;
        ItemViewHolder itemHolder;
        // A new row is inflated and given a holder that keeps its title and image views, so
        // recycled rows skip findViewById.
        if (convertView == null)
        {
            gridView = inflater.inflate(R.layout.fileview, parent, false);
            itemHolder = new ItemViewHolder();
            itemHolder.title = (TextView) gridView.findViewById(R.id.filenameView);
            itemHolder.image = (LoadingImageView) gridView.findViewById(R.id.webImageView);
            itemHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            gridView.setLayoutParams(layoutParams);
            gridView.setTag(itemHolder);
        }
        else
        {
            gridView = convertView;
            itemHolder = (ItemViewHolder) gridView.getTag();
            // A recycled row may still have the selection border from its last item, so the
            // background is cleared before it is reused.
            itemHolder.image.setBackgroundDrawable(null);
        }

        // Positions below the folder count are folders; all later positions map to media items
        // through getItemAt.
        if (position < droid.folders.size()) // Show folder
        {
            File file = droid.folders.get(position);
            itemHolder.title.setText(file.getName());
            itemHolder.image.setImageResource(R.drawable.ic_folder);
        }
        else // Show file
        {
            // Raw and native images get a loaded thumbnail; XMP files and any other file get a
            // static icon.
            MediaItem image = getItemAt(position);

            // either show the actual thumb or the icon
            if (droid.rawImages.contains(image) || droid.nativeImages.contains(image))
            {
                itemHolder.title.setText(image.getName());
                droid.imageLoader.loadImage(image, itemHolder.image);
            }
            else
            {
                if (droid.xmpFiles.contains(image))
                {
                    itemHolder.title.setText(image.getName());
                    itemHolder.image.setImageResource(R.drawable.ic_xmpfile);
                }
                else
                {
                    itemHolder.title.setText(image.getName());
                    itemHolder.image.setImageResource(R.drawable.ic_unknown_file);
                }
            }

            // Check for selected item and alter appearance to show
            if (droid.multiSelectMode && droid.selectedImages.contains(image))
            {
                // The border appears only in multi-select mode, and only for items in
                // selectedImages.
                itemHolder.image.setBackgroundResource(R.drawable.gallery_border);
            }
        }

        return gridView;
    }

    public MediaItem getItemAt(int position)
    {
        // For example, with 3 folders, position 5 maps to mediaItems index 2, and any position
        // below 3 gives null.
        int useablePosition = position - droid.folders.size();	// compensate for folders
        return useablePosition < 0 ? null : droid.mediaItems.get(useablePosition);
    }

    private void addToSelection(MediaItem image)
    {
        // Duplicates are skipped, so adding an item twice leaves the selection unchanged.
        if (!droid.selectedImages.contains(image))
        {
            droid.selectedImages.add(image);
        }
    }

    public void selectItem(MediaItem image)
    {
        addToSelection(image);
        droid.onSelectionUpdated();
        notifyDataSetChanged();
    }

    public void selectRange(int position)
    {
        // Selects every media item between the last selected image and the tapped one, including
        // both ends. For example, if the last selection is at index 7 and index 3 is tapped, the
        // two are swapped and items 3 to 7 are added. With nothing selected, the range starts at
        // 0.
        int endPosition = position - droid.folders.size();	// compensate for folders
        int start = 0;	// mediaItems index of the first image
        // If there is something selected
        if (droid.selectedImages.size() > 0)
        {
            // Get the last selected file
            MediaItem image = droid.selectedImages.get(droid.selectedImages.size() - 1);
            start = droid.mediaItems.indexOf(image);
            // If this is a reverse selection swap indices
            if (start >= endPosition)
            {
                int swap = endPosition;
                endPosition = start;
                start = swap;
            }
        }

        // The warning shows when the computed end is past the end of mediaItems.
        if (endPosition >= droid.mediaItems.size())
            Toast.makeText(droid, "Select between indexing failed, if this continues please email me!", Toast.LENGTH_LONG).show();

        // Starting from last selected to the new end position
        for (int i = start; i <= endPosition; i++)
        {
            addToSelection(droid.mediaItems.get(i));
        }

        droid.onSelectionUpdated();
        notifyDataSetChanged();
    }

    public void removeFromSelection(MediaItem image)
    {
        droid.selectedImages.remove(image);
        droid.onSelectionUpdated();
        notifyDataSetChanged();
    }

    public void clearSelection()
    {
        droid.selectedImages.clear();
        droid.onSelectionUpdated();
        notifyDataSetChanged();
    }

    public void toggleSelection(MediaItem image)
    {
        // Null comes from getItemAt for a folder position, so tapping a folder leaves the
        // selection as it is.
        if(image == null)
            return;

        if (droid.selectedImages.contains(image))
        {
            removeFromSelection(image);
        }
        else
        {
            selectItem(image);
        }
    }

    public void setRowHeight(int height)
    {
        // Only a real change rebuilds the layout params that new rows use, resizes the loader's
        // images and redraws.
        if (height != rowHeight)
        {
            rowHeight = height;
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight);
            if (droid.imageLoader != null)
            {
                droid.imageLoader.setImageSize(height);
            }
            notifyDataSetChanged();
        }
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public int getColumns()
    {
        return columns;
    }
}
