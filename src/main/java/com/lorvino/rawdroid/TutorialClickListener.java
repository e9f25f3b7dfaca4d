/*
 * Moves the activity's tutorial overlay forward one stage per click. droid.tutorialStage picks a
 * case that sets the overlay's scale and text, and often its title. The case then points the
 * overlay at a view id, a grid cell or the home view, or at nothing, and the stage goes up by one.
 * Several stages also drive the activity through long-clicks, taps, select-all or context mode, so
 * the feature being described is on screen. Once the stage passes the last case, the tutorial
 * ends.
 */
package com.lorvino.rawdroid;

import android.view.View;

import com.pelvalix.target.point.provider.ViewCenterPoint;

class TutorialClickListener implements View.OnClickListener
{
    final RawDroid droid;

    TutorialClickListener(RawDroid droid)
    {
        super();
        this.droid = droid;
    }

    /**
     * The grid cell being showcased. getChildAt returns null when the grid has fewer children than
     * the index, and each use then falls back to no showcase.
     */
    View pagerShortcutView;
    @Override
    public void onClick(View v)
    {
        // A case that does not call setContentTitle keeps the title from an earlier stage; stages
        // 1 to 4 keep the one set at stage 0.
        switch (droid.tutorialStage)
        {
            // Stages 0 to 4 show text only, with no showcase target.
            case 0:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialConnectTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialConnectText1));
                droid.setTutorialNoShowcase();
                break;
            case 1:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialConnectText2));
                droid.setTutorialNoShowcase();
                break;
            case 2:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialConnectText3));
                droid.setTutorialNoShowcase();
                break;
            case 3:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialConnectText4));
                droid.setTutorialNoShowcase();
                break;
            case 4:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialConnectText5));
                droid.setTutorialNoShowcase();
                break;
            case 5:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialFindTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialFindUSBText));
                droid.setTutorialTargetView(R.id.gallery_usb, false);
                break;
            case 6:
                // Closes the activity's options menu before showing the next text, which has no
                // target.
                droid.closeOptionsMenu();
                droid.tutorial.setContentText(droid.getString(R.string.tutorialFindImportText));
                droid.setTutorialNoShowcase();
                break;
            case 7:
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialFindPathText));
                droid.setTutorialTargetView(R.id.navSpinner, true);
                break;
            case 8:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialRecentFolderText));
                droid.setTutorialNoShowcase();
                break;
            case 9:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialFindImagesText));
                droid.setTutorialTargetView(R.id.gallerySearch, false);
                break;
            case 10:
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialSelectTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialSingleSelectText));
                // Stage 10 points at the first grid cell; with an empty grid there is nothing to
                // point at.
                pagerShortcutView = droid.imageGrid.getChildAt(0);
                if (pagerShortcutView != null)
                    droid.tutorial.setShowcase(new ViewCenterPoint(pagerShortcutView), true);
                else
                    droid.setTutorialNoShowcase();
                break;
            case 11:
                // Outside action mode, a long-click on cell 0 starts a selection so the
                // multi-select text matches the screen; inside it, nothing more is clicked.
                if (!RawDroid.inActionMode) droid.onItemLongClick(droid.imageGrid, droid.imageGrid.getChildAt(0), 0, 0);
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialMultiSelectText));
                pagerShortcutView = droid.imageGrid.getChildAt(2);
                if (pagerShortcutView != null)
                    droid.tutorial.setShowcase(new ViewCenterPoint(pagerShortcutView), true);
                else
                    droid.setTutorialNoShowcase();
                break;
            case 12:
                // With fewer than two selected, any selection mode is ended and restarted from
                // cell 0, and cell 2 is tapped only if multiSelectMode is then on.
                if (droid.selectedImages.size() < 2)
                {
                    // contextMode is null when cell 0 is a folder, which starts no selection.
                    if (droid.contextMode != null) droid.contextMode.finish();
                    droid.onItemLongClick(droid.imageGrid, droid.imageGrid.getChildAt(0), 0, 0);
                    // Without a selection the tap would open a viewer or a folder.
                    if (droid.multiSelectMode) droid.onItemClick(droid.imageGrid, droid.imageGrid.getChildAt(2), 2, 2);
                }
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialMultiSelectText2));
                droid.setTutorialTargetView(R.id.navSpinner, true);
                break;
            case 13:
                // Leaves action mode, if it is on, before pointing at the select-all item.
                if (RawDroid.inActionMode) droid.contextMode.finish();
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialSelectAll));
                droid.setTutorialTargetView(R.id.gallerySelectAll, true);
                break;
            case 14:
                // Selects all only when nothing is selected, so picks made at earlier stages stay.
                if (droid.selectedImages.size() < 1) droid.selectAll();
                droid.tutorial.setScaleMultiplier(1f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialExitSelectionText));
                droid.setTutorialHomeView(true);
                break;
            case 15:
                // contextMode can be null here if selection mode was never entered.
                if (droid.contextMode != null) droid.contextMode.finish();
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialSelectBetweenText1));
                // Stage 15 ends any selection mode and then points at the fourth cell.
                pagerShortcutView = droid.imageGrid.getChildAt(3);
                if (pagerShortcutView != null)
                    droid.tutorial.setShowcase(new ViewCenterPoint(pagerShortcutView), true);
                else
                    droid.setTutorialNoShowcase();
                break;
            case 16:
                // With nothing selected, a long-click on cell 1 starts a selection; the overlay
                // then points at that same cell.
                if (droid.selectedImages.size() < 1) droid.onItemLongClick(droid.imageGrid, droid.imageGrid.getChildAt(1), 1, 1);
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialSelectBetweenText2));
                droid.setTutorialHomeView(true);
                pagerShortcutView = droid.imageGrid.getChildAt(1);
                if (pagerShortcutView != null)
                    droid.tutorial.setShowcase(new ViewCenterPoint(pagerShortcutView), true);
                else
                    droid.setTutorialNoShowcase();
                break;
            case 17:
                // With fewer than two selected, cells 1 and 3 are long-clicked in that order.
                if (droid.selectedImages.size() < 2)
                {
                    droid.onItemLongClick(droid.imageGrid, droid.imageGrid.getChildAt(1), 1, 1);
                    droid.onItemLongClick(droid.imageGrid, droid.imageGrid.getChildAt(3), 3, 3);
                }
                droid.tutorial.setScaleMultiplier(1.5f);
                droid.tutorial.setContentText(droid.getString(R.string.tutorialSelectBetweenText3));
                droid.setTutorialTargetView(R.id.navSpinner, true);
                break;
            case 18:
                // Stages 18 to 20 point at context menu items, so each starts context mode first
                // when it is off.
                if (!RawDroid.inActionMode) droid.startContextMode();
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialRenameTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialRenameText));
                droid.setTutorialTargetView(R.id.contextRename, true);
                break;
            case 19:
                if (!RawDroid.inActionMode) droid.startContextMode();
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialMoveTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialMoveText));
                droid.setTutorialTargetView(R.id.contextMoveImages, true);
                break;
            case 20:
                if (!RawDroid.inActionMode) droid.startContextMode();
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialExportTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialExportText));
                droid.setTutorialTargetView(R.id.contextExportThumbs, true);
                break;
            case 21:
                // Case 21 has no break: it adds one and runs case 22. With the add at the end, a
                // click at stage 21 shows the recycle text and leaves the stage at 23.
                droid.tutorialStage++;
            case 22:
                // Ends any context mode left over from stages 18 to 20.
                if (droid.contextMode != null) droid.contextMode.finish();
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialRecycleTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialRecycleText));
                droid.setTutorialTargetView(R.id.gallery_recycle, true);
                break;
            case 23:
                droid.tutorial.setScaleMultiplier(0.5f);
                droid.tutorial.setContentTitle(droid.getString(R.string.tutorialActionbarHelpTitle));
                droid.tutorial.setContentText(droid.getString(R.string.tutorialActionbarHelpText));
                droid.setTutorialTargetView(R.id.gallerySelectAll, true);
                break;
            // Any stage above 23, or below 0, ends the tutorial; the increment after the switch
            // still runs.
            default:
                droid.endTutorial();
        }
        // Runs after every case, so the next click shows the next stage.
        droid.tutorialStage++;
    }
}
