package com.lorvino.rawdroid;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Shows keywords as a checkbox tree. Checking a box adds its keyword to the fragment's keywordSet,
 * and unchecking removes it.
 */
class KeywordTreeAdapter extends pl.polidea.treeview.a implements CompoundButton.OnCheckedChangeListener
{
    final XmpFragment fragment;
    protected int maxIconWidth = 0;
    
    public KeywordTreeAdapter(XmpFragment fragment, Activity activity, pl.polidea.treeview.p nodeProvider, int max)
    {
        super(activity, nodeProvider, max);
        this.fragment = fragment;
    }
    
    
    @Override
    public void a(Drawable logo)
    {
        // Keeps the widest drawable seen, which is added to every row's indent.
        maxIconWidth = Math.max(maxIconWidth, logo.getIntrinsicWidth());
        super.a(logo);
    }

    @Override
    public void b(Drawable logo)
    {
        maxIconWidth = Math.max(maxIconWidth, logo.getIntrinsicWidth());
        super.b(logo);
    }
    
    @Override
    protected int a(pl.polidea.treeview.o txi)
    {
        // For example, f() of 20 at depth 2 with a 16 px icon gives 56.
        return (f() * txi.d()) + maxIconWidth;
    }

    @Override
    protected void a()
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The tag holds the row's keyword, set when the row is bound.
        String keyword = (String)buttonView.getTag();
        setKeywordChecked(isChecked, keyword);
    }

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
        return 0;
    }
    
    @Override
    public View b(pl.polidea.treeview.o txi)
    {
        LayoutInflater inflater = b().getLayoutInflater();
        View view = inflater.inflate(R.layout.treeview_item, null, false);
        return a(view, txi);
    }
    
    @Override
    public View a(View view, pl.polidea.treeview.o txi)
    {
        TextView description = (TextView) view.findViewById(R.id.textViewTreeViewDescription);
        Object pair = txi.a();
        String keyword = (String) ((ObjectPair) pair).getSecond();
        boolean checked = fragment.keywordSet.contains(keyword);
        description.setText(keyword);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxTreeView);
        checkBox.setTag(keyword);
        // The listener is detached while restoring state so that rebinding a reused row does not
        // add or remove keywords.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void a(View v, Object obj)
    {
        ObjectPair pair = (ObjectPair) obj;
        // When the flag is true, the base handling runs. Otherwise the row's checkbox is clicked,
        // which goes through onCheckedChanged.
        boolean leaf = c().a(pair).b();
        if (leaf)
        {
            super.a(v, obj);
        }
        else
        {
            ViewGroup viewGroup = (ViewGroup) v;
            CheckBox checkBox = (CheckBox) viewGroup.findViewById(R.id.checkBoxTreeView);
            checkBox.performClick();
        }
    }
}
