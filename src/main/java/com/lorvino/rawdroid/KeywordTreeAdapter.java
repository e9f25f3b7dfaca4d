/*
 * Tree adapter for the keyword hierarchy, where each row shows a keyword with a checkbox that
 * mirrors the fragment's keywordSet. getNewChildView inflates a row and updateView fills it,
 * tagging the checkbox with its keyword. Checkbox changes reach onCheckedChanged, which adds that
 * keyword to the set or removes it. Tapping a leaf row clicks its checkbox, while a row with
 * children is left to the base adapter.
 */
package com.lorvino.rawdroid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

class KeywordTreeAdapter extends AbstractTreeViewAdapter implements CompoundButton.OnCheckedChangeListener
{
    final XmpFragment fragment;
    /**
     * Widest collapsed or expanded icon set so far. It only grows: with icons 16 and 20 px wide it
     * holds 20.
     */
    protected int maxIconWidth = 0;
    
    public KeywordTreeAdapter(XmpFragment fragment, Activity activity, TreeStateManager nodeProvider, int max)
    {
        super(activity, nodeProvider, max);
        this.fragment = fragment;
    }
    
    
    @Override
    public void setCollapsedDrawable(Drawable logo)
    {
        maxIconWidth = Math.max(maxIconWidth, logo.getIntrinsicWidth());
        super.setCollapsedDrawable(logo);
    }

    @Override
    public void setExpandedDrawable(Drawable logo)
    {
        maxIconWidth = Math.max(maxIconWidth, logo.getIntrinsicWidth());
        super.setExpandedDrawable(logo);
    }
    
    @Override
    protected int calculateIndentation(TreeNodeInfo treeNodeInfo)
    {
        // For example, getIndentWidth() of 20 at depth 2 with a 16 px icon gives 56.
        return (getIndentWidth() * treeNodeInfo.getLevel()) + maxIconWidth;
    }

    /**
     * Computes nothing, so calculateIndentation uses whatever getIndentWidth returns.
     */
    @Override
    protected void calculateIndentWidth()
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The tag is the keyword that updateView stored on this box.
        String keyword = (String)buttonView.getTag();
        setKeywordChecked(isChecked, keyword);
    }

    /**
     * Adding a keyword that is already present, or removing one that is absent, leaves the set
     * unchanged.
     */
    private void setKeywordChecked(boolean checked, String keyword)
    {
        if (checked)
            fragment.keywordSet.add(keyword);
        else
            fragment.keywordSet.remove(keyword);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports the same id, 0.
        return 0;
    }
    
    @Override
    public View getNewChildView(TreeNodeInfo treeNodeInfo)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.treeview_item, null, false);
        return updateView(view, treeNodeInfo);
    }
    
    @Override
    public View updateView(View view, TreeNodeInfo treeNodeInfo)
    {
        TextView description = (TextView) view.findViewById(R.id.textViewTreeViewDescription);
        // Node ids are ObjectPairs of parent and keyword. Only the keyword is read, so the same
        // keyword under two parents shares one checked state in keywordSet.
        String keyword = (String) ((ObjectPair) treeNodeInfo.getId()).getSecond();
        boolean checked = fragment.keywordSet.contains(keyword);
        description.setText(keyword);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxTreeView);
        checkBox.setTag(keyword);
        // The listener is off while the box is set from keywordSet, so restoring a reused row does
        // not call onCheckedChanged. Only changes made after the listener is attached again update
        // the set.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void handleItemClick(View v, Object obj)
    {
        // A node with children goes to the base handling, which expands or collapses it. Otherwise
        // the row's checkbox is clicked, which goes through onCheckedChanged.
        boolean withChildren = getManager().getNodeInfo(obj).isWithChildren();
        if (withChildren)
        {
            super.handleItemClick(v, obj);
        }
        else
        {
            ViewGroup viewGroup = (ViewGroup) v;
            CheckBox checkBox = (CheckBox) viewGroup.findViewById(R.id.checkBoxTreeView);
            checkBox.performClick();
        }
    }
}
