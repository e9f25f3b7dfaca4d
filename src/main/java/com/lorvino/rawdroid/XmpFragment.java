/*
 * Edits one MediaItem's rating, color label and keywords, and has the item write them out when
 * they change. onActivityCreated finds the controls, binds the listeners, builds the keyword tree
 * and then loads the item's values with refreshView. Keywords are held in two places, the tree's
 * keywordSet and the MultiSpinner, and are merged when written. ratingUnset stands for a missing
 * rating, which the bar cannot show. onStop and replaceXmp call writeXmp, which saves only when
 * the form differs from the item and keeps the written values for the Reuse button.
 */
package com.lorvino.rawdroid;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.gallery3d.common.Utils;
import com.android.gallery3d.data.MediaItem;
import com.lorvino.framework.KeywordProvider;
import com.lorvino.widget.MultiSpinner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class XmpFragment extends Fragment
{
    private static final String TAG = XmpFragment.class.getSimpleName();
    /**
     * The item being edited. While it is null, writeXmp does nothing and refreshView calls
     * onDestroy instead of loading.
     */
    MediaItem xmp;
    RatingBar ratingBar;
    RadioGroup colorGroup;
    MultiSpinner keywordSpinner;
    KeywordTreeAdapter keywordAdapter;

    /**
     * Keywords checked in the tree, plus any item keywords the spinner does not take after
     * refreshView; collectKeywords joins this set with the spinner's picks.
     */
    Set<String> keywordSet = new HashSet<String>();

    /**
     * rating, colorLabel and keywords are the last values written and are set only by writeXmp.
     * applyToXmp copies them onto the current item, which is how the Reuse button repeats them.
     */
    double rating;
    String colorLabel;
    String[] keywords;
    /**
     * False until writeXmp first saves a change; until then the Reuse button does nothing.
     */
    boolean xmpWritten = false;
    /**
     * True means there is no rating: currentRating then returns NaN rather than the bar's 0.
     */
    boolean ratingUnset = true;
    boolean dirty = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int orientation = getResources().getConfiguration().orientation;
        // Portrait with two panes, or landscape with one pane, gets the portrait layout, and the
        // other two cases get the landscape layout. For example, a two-pane device held in
        // landscape uses xmp_fragment_landscape.
        boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        boolean twopane = getResources().getBoolean(R.bool.hasTwoPanes);
        
        if ((portrait && twopane) ||  
            (!portrait && !twopane))
        {
            return inflater.inflate(R.layout.xmp_fragment_portrait, container, false);
        }
        else
        {
            return inflater.inflate(R.layout.xmp_fragment_landscape, container, false);
        }
    }
    
    public static XmpFragment newInstance(MediaItem xmp)
    {
        final XmpFragment f = new XmpFragment();
        f.setXmp(xmp);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ratingBar = (RatingBar) getActivity().findViewById(R.id.ratingBar);
        colorGroup = (RadioGroup) getActivity().findViewById(R.id.radioGroupColorKey);
        keywordSpinner = (MultiSpinner) getActivity().findViewById(R.id.multiSpinnerKeywords);

        bindListeners();

        loadKeywords();

        // Runs last because it fills the controls found above and uses keywordAdapter, which
        // loadKeywords sets up.
        refreshView();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        writeXmp();
    }

    private void setXmp(MediaItem xmp)
    {
        this.xmp = xmp;
    }

    public void replaceXmp(MediaItem xmp)
    {
        // The form is compared with the old item and written to it before the form is cleared and
        // the item swapped; after setXmp, the same values would land on the new item.
        writeXmp();
        clearFields();
        setXmp(xmp);
        refreshView();
    }

    final void clearFields()
    {
        if (keywordSet != null) keywordSet.clear();
        if (keywordAdapter != null) keywordAdapter.refresh();
        if (colorGroup != null) colorGroup.clearCheck();
        if (ratingBar != null) ratingBar.setRating(0);
        if (keywordSpinner != null) keywordSpinner.clearSelection();
        // Must follow setRating(0), because that call can fire XmpRatingListener, which marks the
        // rating as set.
        ratingUnset = true;
    }

    private void writeXmp()
    {
        // Returns when there is no item or no difference, leaving the stored values and xmpWritten
        // unchanged.
        if (xmp == null || !hasChanges()) return;
        // Kept in fields rather than locals, so a later Reuse click can apply the same values to
        // another item.
        colorLabel = currentColorLabel();
        rating = currentRating();
        keywords = collectKeywords();
        xmpWritten = true;

        applyToXmp();
        saveXmp();
    }

    final void saveXmp()
    {
        try
        {
            // Only FileNotFoundException is caught here; it is shown in a long toast rather than
            // thrown.
            xmp.writeXmp();
        }
        catch (FileNotFoundException e)
        {
            Toast.makeText(getActivity(), "XMP file could not be created." +
            		"  Thank Google for disabling write access in Android 4.4+.  You can root to fix, or use a card reader.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins keywordSet with the spinner's picks. A keyword found in both appears once, and the
     * array follows HashSet order.
     */
    private String[] collectKeywords()
    {
        //Collect keywords
        Set<String> unionKeywords = new HashSet<String>();
        unionKeywords.addAll(keywordSet);
        unionKeywords.addAll(keywordSpinner.getSelected());
        return unionKeywords.toArray(new String[unionKeywords.size()]);
    }

    final void applyToXmp()
    {
        xmp.setLabel(colorLabel);
        xmp.setRating(rating);
        xmp.setSubject(keywords);
    }

    /**
     * Compares the form with the item, treating a NaN rating, a null label and missing keywords as
     * absent. Form rating unset against item NaN is no change, but form 3 against NaN, or unset
     * against 3, is a change. A null form label against "Red" is a change. No form keywords
     * against a null subject is no change; against an empty array, Arrays.equals finds them equal.
     */
    private boolean hasChanges()
    {
        double rating = currentRating();
        String colorLabel = currentColorLabel();
        String[] keywords = collectKeywords();

        double xmpRating = xmp.getRating();
        String xmpColorLabel = xmp.getLabel();
        String[] xmpKeywords = xmp.getSubject();

        boolean nullColor = (colorLabel == null && xmpColorLabel == null);
        boolean nullRating = (Double.isNaN(rating) && Double.isNaN(xmpRating));
        boolean nullKeywords = (keywords.length == 0 && xmpKeywords == null);

        return
        // If either of the ratings are valid compare values
            ((!nullRating && rating != xmpRating) ||
            // If either colors exist, check values (must pass color exists check first
                (!nullColor && (colorLabel == null || !colorLabel.equals(xmpColorLabel))) ||
            // If either keywords exist, check values
                (!nullKeywords && !Arrays.equals(keywords, xmpKeywords)));
    }

    private double currentRating()
    {
        return (ratingUnset ? Double.NaN : ratingBar.getRating());
    }

    /**
     * Maps the checked color button to its label text from preferences, falling back to the
     * color's name. With no button checked, or any other id, it returns null.
     */
    private String currentColorLabel()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String currentColorLabel = null;
        switch (colorGroup.getCheckedRadioButtonId())
        {
            case R.id.radioBlue:
                currentColorLabel = sharedPref.getString("prefKeyXmpBlue", "Blue");
                break;
            case R.id.radioRed:
                currentColorLabel = sharedPref.getString("prefKeyXmpRed", "Red");
                break;
            case R.id.radioGreen:
                currentColorLabel = sharedPref.getString("prefKeyXmpGreen", "Green");
                break;
            case R.id.radioYellow:
                currentColorLabel = sharedPref.getString("prefKeyXmpYellow", "Yellow");
                break;
            case R.id.radioPurple:
                currentColorLabel = sharedPref.getString("prefKeyXmpPurple", "Purple");
                break;
        }
        return currentColorLabel;
    }

    /**
     * Adds the item's values to the controls without clearing them first; replaceXmp clears them
     * before calling this.
     */
    final void refreshView()
    {
        if (xmp == null)
        {
            onDestroy();
            return;
        }
        // Set XMP label
        String flag = xmp.getLabel();
        if (flag != null)
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String red = sharedPref.getString("prefKeyXmpRed", "Red");
            String blue = sharedPref.getString("prefKeyXmpBlue", "Blue");
            String green = sharedPref.getString("prefKeyXmpGreen", "Green");
            String yellow = sharedPref.getString("prefKeyXmpYellow", "Yellow");
            String purple = sharedPref.getString("prefKeyXmpPurple", "Purple");

            // Labels are tested in this order, so if two preference labels have the same text the
            // earlier color wins: blue, then red, yellow, green and purple.
            if (flag.equals(blue))
            {
                colorGroup.check(R.id.radioBlue);
            } else if (flag.equals(red))
            {
                colorGroup.check(R.id.radioRed);
            } else if (flag.equals(yellow))
            {
                colorGroup.check(R.id.radioYellow);
            } else if (flag.equals(green))
            {
                colorGroup.check(R.id.radioGreen);
            } else if (flag.equals(purple))
            {
                colorGroup.check(R.id.radioPurple);
            } else
            {
                // The xmp value is unknown to app and needs to be added to preferences
                Toast.makeText(getActivity(), flag + " " + getString(R.string.warningInvalidLabel),
                        Toast.LENGTH_LONG).show();
            }
        }

        // Set XMP current keywords
        String[] keywords = xmp.getSubject();
        if (keywords != null)
        {
            // Every item keyword goes into keywordSet first, so the tree checks the ones it lists
            // once the adapter redraws.
            keywordSet.addAll(Arrays.asList(keywords));
            keywordAdapter.notifyDataSetChanged();
            keywordSpinner.setSelected(Arrays.asList(keywords));
            // The spinner alone holds its picks, so unpicking one there drops it.
            keywordSet.removeAll(keywordSpinner.getSelected());
        }

        // Set XMP rating
        double rating = xmp.getRating();
        // A NaN rating leaves the bar untouched and marks the rating unset; any other marks it set,
        // even when the bar already shows it.
        if (!Double.isNaN(rating))
        {
            ratingBar.setRating((float) rating);
            ratingUnset = false;
        } else ratingUnset = true;
    }

    /**
     * Builds the keyword tree from the keyword file, one keyword per line, where the number of
     * tabs before a keyword is its depth. hierarchy keeps the latest keyword at each depth, with
     * -1 mapped to null for top-level parents. Example: "Animals" and then "\tDog" puts Dog at
     * level 1 under Animals, giving maxLevel 2.
     */
    private void loadKeywords()
    {
        TreeStateManager nodeProvider = new InMemoryTreeStateManager();

        TreeBuilder treeHelper = new TreeBuilder(nodeProvider);

            int maxLevel = 0;
            BufferedReader br = null;
            try
            {
                // Load keywords
                File dictionary = KeywordProvider.getKeywordFile(getActivity());
                // With no keyword file this returns at once, so no tree and no adapter are built.
                if (dictionary == null) return;
                br = new BufferedReader(new FileReader(dictionary));
                SparseArray<Object> hierarchy = new SparseArray<Object>();
                hierarchy.put(-1, null);
                int level;
                String line;
                String[] splittedLine;
                String keyword;
                while ((line = br.readLine()) != null)
                {
                    splittedLine = line.split("\t");
                    level = splittedLine.length - 1;
                    keyword = splittedLine[level];
                    hierarchy.put(level, keyword);
                    maxLevel = Math.max(maxLevel, level + 1);
                    ObjectPair node = new ObjectPair(hierarchy.get(level - 1), keyword);
                    // Nodes are added in file order at their levels, so a line is placed under the
                    // nearest earlier line one level up, the same keyword stored as its parent in
                    // the pair.
                    treeHelper.sequentiallyAddNextNode(node, level);
                }

            } catch (Exception e)
            {
                // Any read or parse failure shows a short toast; keywords read before the failure
                // stay in the tree.
                Toast.makeText(getActivity(), R.string.errorKeywordRequired, Toast.LENGTH_SHORT).show();
            } finally
            {
                Utils.closeSilently(br);
            }

            nodeProvider.collapseChildren(null);

            TreeViewList treeView = (TreeViewList) getActivity().findViewById(R.id.keywordTreeView);
            // The adapter is built even when no line was read, so clearFields and refreshView can
            // use it; only a non-empty tree is attached to the view.
            keywordAdapter = new KeywordTreeAdapter(this, getActivity(), nodeProvider, maxLevel);
            if (maxLevel > 0)
            {
                treeView.setAdapter(keywordAdapter);
                treeView.setCollapsedDrawable(getResources().getDrawable(R.drawable.plus_white));
                treeView.setExpandedDrawable(getResources().getDrawable(R.drawable.minus_white));
            }
    }

    private void bindListeners()
    {
        ratingBar.setOnRatingBarChangeListener(new XmpRatingListener(this));
        getActivity().findViewById(R.id.buttonReuseXmp).setOnClickListener(new ReuseXmpClickListener(this));
        getActivity().findViewById(R.id.buttonClear).setOnClickListener(new ClearXmpClickListener(this));
    }
}
