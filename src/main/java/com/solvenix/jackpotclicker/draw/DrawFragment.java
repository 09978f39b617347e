/*
 * Shows the contents of the selected case, lets the user choose how many copies (1 to 5) to open,
 * and runs the unlock. showDraw wires the views and listeners and must run before draw or any
 * refresh method, because it sets aCase, appManager and the view fields. The draw method checks
 * rank and coins, asks DrawGenerator for the results and adds them to the inventory. It then
 * renders bitmaps for the items that appear, starts the GameView animation and charges the coins.
 * Two delayed callbacks end the draw and bring back the controls. The case count lives in
 * mainActivity.numberOfCases, which both the buttons and draw read, and a case picked from the
 * inventory makes one copy free.
 */
package com.solvenix.jackpotclicker.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.app.OpenPackApplication;
import com.solvenix.jackpotclicker.app.StateService;
import com.solvenix.jackpotclicker.cases.Case;
import com.solvenix.jackpotclicker.customcases.CustomCaseDataStorageDao;
import com.solvenix.jackpotclicker.customcases.CustomCaseDbDao;
import com.solvenix.jackpotclicker.inventory.InventoryItem;
import com.solvenix.jackpotclicker.items.Item;
import com.solvenix.jackpotclicker.items.ItemAdapter;
import com.solvenix.jackpotclicker.items.ItemPresenter;
import com.solvenix.jackpotclicker.items.ItemService;
import com.solvenix.jackpotclicker.ranks.Rank;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most fields are filled by showDraw or draw and stay null until then; the view fields are found
 * through container rather than through mainView.
 */
public class DrawFragment extends Fragment {
    private GridView gridView;
    private ViewGroup mainView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private Case aCase;
    private List<Item> items;
    private AppManager appManager;
    private Button unlockButtonView;
    private MainActivity mainActivity;
    private View buttonMinus;
    private View buttonPlus;
    private Button caseCountButton;
    private ActivityUtils activityUtils;
    private Handler handler;
    private Handler handler2;
    private View unlockPanel;
    private View keyPanel;
    private View keyPanelCapsule;
    private View unlockTextView;
    /**
     * Set to true only when a draw of more than one case finishes; callers read it through
     * isInOpenState.
     */
    private boolean inOpenState = false;
    /**
     * True from the moment a draw passes all its checks until the 7-second callback runs; while it
     * is set, draw returns at once, so repeated taps cannot start a second draw.
     */
    boolean inDrawState = false;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Kept so that showDraw, setupCaseWidth, nextPack and onStop can find the inflated views
        // by id through the parent.
        this.container = container;
        this.inflater = inflater;
        // The cast assumes the fragment is always hosted by MainActivity; the case, counters,
        // coins and sound calls all go through it.
        mainActivity = (MainActivity) getActivity();
        activityUtils = new ActivityUtils(mainActivity);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mainView = (ViewGroup) inflater.inflate(
                R.layout.draw_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The setup runs only on a fresh creation; when the fragment is restored from saved state,
        // showDraw is not called from here.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {

        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();

        unlockButtonView = (Button) container.findViewById(R.id.unlock_button);
        unlockTextView = container.findViewById(R.id.unlock_text);
        buttonMinus = container.findViewById(R.id.case_count_button_minus);
        buttonPlus = container.findViewById(R.id.case_count_button_plus);
        caseCountButton = (Button) container.findViewById(R.id.case_count_button);
        unlockPanel = container.findViewById(R.id.unlock_panel);
        keyPanel = container.findViewById(R.id.key_panel);
        keyPanelCapsule = container.findViewById(R.id.key_panel_capsule);

        // Clamps the shared case count into 1..5 before any price is computed from it.
        refreshCaseCountButton();

        // A custom case, when one is set, replaces the regular case for everything below.
        aCase = ((MainActivity) getActivity()).getCase();
        Case customCase = ((MainActivity) getActivity()).getCustomCase();
        if (customCase != null) {
            aCase = customCase;
        }
        ItemService itemService = appManager.getItemService();

        // The StatTrak icon is shown on the unlock button for a regular case with a pending
        // reward, or for a StatTrak case.
        if ((aCase.isCase() && appManager.getStateService().isDogeTrakReward()) || aCase.isStattrakCase()) {
            addStattrakGuarantee();
        }
        refreshUnlockButton();

        gridView = (GridView) container.findViewById(R.id.gridview);
        final ImageView keyImage = (ImageView) container.findViewById(R.id.key_image);
        final TextView keyName = (TextView) container.findViewById(R.id.key_name);

        ViewGroup layout = (ViewGroup) container.findViewById(R.id.case_info_layout);
        ViewGroup layoutCapsule = (ViewGroup) container.findViewById(R.id.case_info_layout_capsule);

        // Cases without a key use the capsule info layout; reassigning layout makes the name and
        // image lookups below hit the visible one.
        if (!aCase.hasKey) {
            layout.setVisibility(View.GONE);
            layout = layoutCapsule;
            layout.setVisibility(View.VISIBLE);
        } else {
            layoutCapsule.setVisibility(View.GONE);
        }
        showKeyPanel(true);

        final TextView caseName = (TextView) layout.findViewById(R.id.case_name);
        final ImageView caseImage = (ImageView) layout.findViewById(R.id.case_image);

        keyName.setText(Item.getKeyName(getActivity(), aCase.name + " Key"));
        caseName.setText(Item.getCaseName(getActivity(), aCase.name));

        // The order of this list matters: the generator's used indexes and image indexes are
        // positions in it. For a custom case the order is the iteration order of the customSkins
        // map.
        if (!aCase.isCustom()) {
            items = itemService.getContainerItems(aCase.fileName);
        } else {
            items = new ArrayList<>(aCase.customSkins.keySet());
        }

        caseImage.setImageDrawable(activityUtils.getPngImageFromAsset("inventory/cases", aCase.fileName));
        keyImage.setImageDrawable(activityUtils.getPngImageFromAsset("inventory/cases", aCase.keyFileName));

        ItemAdapter imageAdapter = new ItemAdapter(getContext(), items, getActivity(), inflater);
        if (aCase.isCustom()) {
            imageAdapter.setOdds(aCase.customSkins);
        }
        gridView.setAdapter(imageAdapter);

        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count may drop to 0 here; refreshCaseCountButton then clamps it back, so
                // pressing minus at 1 gives 0 and then 1 again.
                mainActivity.numberOfCases--;
                refreshCaseCountButton();
                refreshUnlockButton();
            }
        });
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only increases are blocked by rank. At 5, a press raises the count to 6 and the
                // clamp returns it to 5.
                if (aCase != null && appManager.getStateService().getRank() < aCase.rank) {
                    Toast.makeText(mainActivity, getString(R.string.you_need_to_have_higher_rank), Toast.LENGTH_SHORT).show();
                } else {
                    mainActivity.numberOfCases++;
                    refreshCaseCountButton();
                    refreshUnlockButton();
                }
            }
        });
    }

    /**
     * Shows the price of the chosen copies, with one copy free when a case was picked from the
     * inventory. For example, price 250 and 3 cases with an inventory case give 250 × 2 = 500. One
     * case with an inventory case, or a price of 0, gives 0 and the plain open label.
     */
    private void refreshUnlockButton() {
        int casesCount = mainActivity.numberOfCases;

        boolean canUseFreeCase = mainActivity.getInventoryCase() != null;
        if (canUseFreeCase) {
            casesCount -= 1;
        }

        int priceMulti = aCase.price * casesCount;

        if (priceMulti == 0) {
            unlockButtonView.setText(R.string.open);
        } else {
            // Keyless cases show the coin amount in the label; keyed cases pass the amount to the
            // use_key format string.
            if (!aCase.hasKey) {
                unlockButtonView.setText(getString(R.string.open) + " (" + priceMulti + " SC)");
            } else {
                unlockButtonView.setText(getString(R.string.use_key, priceMulti));
            }
        }
    }

    public void addStattrakGuarantee() {
        // Posting to the button's queue defers the change until the button can handle it, since
        // this is called during setup in showDraw.
        unlockButtonView.post(new Runnable() {
            @Override
            public void run() {
                activityUtils.setButtonDrawableRight(R.id.unlock_button, R.drawable.stattrak);
            }
        });
    }

    public void clearStattrakGuarantee() {
        // Clears all four compound drawables, not just the right-hand StatTrak icon.
        unlockButtonView.setCompoundDrawables(null, null, null, null);
    }

    public boolean isInOpenState() {
        return inOpenState;
    }

    /**
     * Runs one unlock. The order matters: checks that can return come first, then the inventory
     * changes, then the animation, then the coin charge, then the timed end.
     */
    public void draw() {
        if (inDrawState) {
            return;
        }

        int casesCount;

        // A count outside 1..5 falls back to 1, not to the nearest bound; for example, 7 becomes
        // 1.
        if (mainActivity.numberOfCases >= 1 && mainActivity.numberOfCases <= 5) {
            casesCount = mainActivity.numberOfCases;
        } else {
            casesCount = 1;
        }
        int casesCountPaid = casesCount;

        // A case picked from the inventory makes one copy free and also skips the rank check.
        // Without one, a rank below the case's rank stops the draw.
        boolean canUseFreeCase = mainActivity.getInventoryCase() != null;
        if (canUseFreeCase) {
            casesCountPaid -= 1;
        } else if (appManager.getStateService().getRank() < aCase.rank) {
            Toast.makeText(mainActivity, getString(R.string.you_need_to_have_higher_rank), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only paid copies are checked; for example, price 100, 3 cases and one free copy need at
        // least 200 coins.
        if (mainActivity.getCoins() < aCase.price * casesCountPaid) {
            Toast.makeText(mainActivity.getApplicationContext(), getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            return;
        }

        // Set only after every early return, so a rejected attempt does not leave the fragment
        // locked.
        inDrawState = true;

        if (aCase.trackable) {
            trackCaseOpens();
        }
        showHideUnlockViews(View.GONE);
        unlockTextView.setVisibility(View.VISIBLE);

        mainActivity.startPlaying();

        // The reward flag is read before it is cleared, so this draw still uses it while any later
        // draw does not; it is consumed only for regular cases.
        boolean dogeTrak = false;
        if (aCase.isCase()) {
            dogeTrak = appManager.getStateService().isDogeTrakReward();
            clearStattrakGuarantee();
            appManager.getStateService().setDogeTrakReward(false);
        }

        final GameView moveBox = (GameView) container.findViewById(R.id.move_box);
        showKeyPanel(false);

        final ViewGroup keyPanel = getKeyPanel();

        // Must run before the bitmaps are built, because multi-case tiles are sized from the
        // column width it returns.
        int column_width = setupCaseWidth(casesCount, moveBox);
        final StateService stateService = appManager.getStateService();
        int caseCount = appManager.getStateService().getCaseCount();

        // Force a knife pack when too many cases were opened since the last knife
        boolean knifePack = false;
        int knifePackAfterCases = 112;
        // Applies only to regular cases. For example, with the last knife mark at 100 and a case
        // count of 213, 100 + 112 = 212 < 213, so this draw is forced to be a knife pack.
        if (aCase.isCase() && stateService.getLastKnifePack() + knifePackAfterCases < caseCount) {
            stateService.setLastKnifePack();
            knifePack = true;
        }

        final GameView finalMoveBox = moveBox;
        final int casesCount2 = casesCount;
        final boolean finalDogeTrak = dogeTrak;
        // The generator gets the full item list from the DAO and the activity's shared random
        // source, which is also passed to the animation below.
        DrawGenerator drawGenerator = new DrawGenerator(appManager.getItemDao().getList(), mainActivity.rand);
        drawGenerator.drawCase(items, aCase, casesCount, finalDogeTrak, knifePack);

        // For a StatTrak case every result is marked StatTrak after the draw, whatever the
        // generator picked.
        if (aCase.isStattrakCase()) {
            drawGenerator.setStattrakForAllItems();
        }

        // usedIndexes and imageIndexes are positions in items; imageIndexes is the layout the
        // animation scrolls through.
        Set<Integer> usedIndexes = drawGenerator.getUsedIndexes();
        int[][] imageIndexes = drawGenerator.getImageIndexes();
        final List<DrawItem> drawItems = drawGenerator.getDrawItems();

        // Each result goes into the inventory before the animation starts, and its returned id is
        // kept so the result dialog can sell that exact entry. Each knife increments the knife
        // counters and moves the last-knife mark.
        for (DrawItem drawItem : drawItems) {
            int inventoryId = appManager.getInventoryService().addToInventory(
                    drawItem.item, drawItem.stattrak, drawItem.quality);
            drawItem.id = inventoryId;
            if (drawItem.item.isKnife()) {
                stateService.increaseKnivesCount();
                appManager.getRankService().increaseCount(Rank.MissionItem.KNIFE);
                stateService.setLastKnifePack();
            }
        }

        // Only items that appear in the draw are rendered; the map is keyed by item position so
        // the animation can look tiles up by the indexes from imageIndexes.
        Bitmap[] bitmaps = new Bitmap[items.size()];
        Map<Integer, Bitmap> bigBitmap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            if (usedIndexes.contains(i)) {
                Item item = items.get(i);
                // One case uses the inflated item layout sized from dimensions; several cases use
                // a square tile built in code at the computed column width.
                if (casesCount == 1) {
                    bitmaps[i] = getItemBitmap(keyPanel, item);
                } else {
                    bitmaps[i] = getItemBitmapForMultiCase(column_width, item);
                }
                bigBitmap.put(i, bitmaps[i]);
            }
        }

        GameView.TickerPlayer tickerPlayer = new GameView.TickerPlayer() {
            @Override
            public void startPlayingTick() {
                mainActivity.startPlayingTick();
            }
        };
        final StateService stateService1 = stateService;
        // The sound setting is read from the activity's state service when the animation starts.
        finalMoveBox.start(tickerPlayer, bigBitmap, imageIndexes, mainActivity.getStateService().isSoundOn(), mainActivity.rand);

        // The inventory case is removed only after the results have been added. Clearing it also
        // makes refreshUnlockButton below price every copy again.
        if (mainActivity.getInventoryCase() != null) {
            appManager.getInventoryService().removeFromInventory(mainActivity.getInventoryCase().id);
            mainActivity.clearInventoryCase();
        }
        // Only paid copies are charged, using the same count as the coin check above.
        mainActivity.addCoins(-aCase.price * casesCountPaid);
        mainActivity.updateCoinsMenuItem();

        refreshUnlockButton();

        // After 7 seconds the draw is finished. The counters and the open mission advance by the
        // number of cases, the sound stops, and the result dialogs start at index 0.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                unlockTextView.setVisibility(View.GONE);

                // Only multi-case draws enter the open state; single draws leave it unchanged.
                if (casesCount2 != 1) {
                    inOpenState = true;
                }
                inDrawState = false;
                if (aCase.isCapsule()) {
                    stateService1.increaseCapsuleCount();
                } else {
                    stateService1.increaseCaseCount();
                }
                appManager.getRankService().increaseCount(Rank.MissionItem.OPEN, casesCount2, true);
                mainActivity.stopPlaying();
                showDialog(0, drawItems);
            }
        }, 7000);
        // The unlock controls come back one second after the results, at 8 seconds.
        handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                showHideUnlockViews(View.VISIBLE);
            }
        }, 8000);
    }

    /**
     * The four unlock controls are always hidden and shown together.
     */
    private void showHideUnlockViews(int visibility) {
        unlockButtonView.setVisibility(visibility);
        buttonMinus.setVisibility(visibility);
        buttonPlus.setVisibility(visibility);
        caseCountButton.setVisibility(visibility);
    }

    /**
     * Returns the tile width for the animation and, for several cases, resizes the draw box. With
     * a height of 1600 and 4 cases, the optimal width is 1400 / 4 = 350. With a maximum width of
     * 300, the move box is 1200, the boxes are 1371 tall, the container is 900 wide and the result
     * is 300 × 12 / 13 = 276. Otherwise the result is 350 × 12 / 13 = 323.
     */
    private int setupCaseWidth(int casesCount, GameView moveBox) {
        int column_width;
        View drawBoxContainer = container.findViewById(R.id.draw_box_container);
        View drawBox = container.findViewById(R.id.draw_box);

        View mainView = container.findViewById(R.id.main_view);

        drawBox.setVisibility(View.VISIBLE);

        int height = mainView.getHeight();
        float top_margin = getResources().getDimension(R.dimen.drawbox_top_margin);

        int max_column_width = (int) getResources().getDimension(R.dimen.cases_draw_column_width);

        // A single case keeps the layout as it is and uses the fixed column width dimension.
        if (casesCount == 1) {
            column_width = (int) getResources().getDimension(R.dimen.cases_column_width);
        } else {
            // Hides the unlock panel and the item grid, and clears the container margins, so the
            // stacked rows can use the screen.
            unlockPanel.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);

            ((LinearLayout.LayoutParams) (drawBoxContainer.getLayoutParams())).setMargins(0, 0, 0, 0);

            // Seven eighths of the main view's height is split evenly among the cases, using
            // integer division.
            int optimal_column_width = (height * 7 / 8) / casesCount;

            if (optimal_column_width > max_column_width) {

                // When the optimal width is too large, the box is built from the maximum width and
                // the outer height is scaled back up by 8/7 to keep the same proportion.
                int moveBoxHeight = max_column_width * casesCount;
                int allHeight = moveBoxHeight * 8 / 7;
                moveBox.getLayoutParams().height = moveBoxHeight;
                drawBox.getLayoutParams().height = allHeight;
                drawBoxContainer.getLayoutParams().height = allHeight;
                // The container is three columns wide in both branches.
                drawBoxContainer.getLayoutParams().width = (int) (max_column_width * 3);

                column_width = (int) (max_column_width * 12 / 13);
            } else {
                int moveBoxHeight = optimal_column_width * casesCount;
                moveBox.getLayoutParams().height = moveBoxHeight;
                drawBox.getLayoutParams().height = height;
                drawBoxContainer.getLayoutParams().height = height;
                drawBoxContainer.getLayoutParams().width = (int) (optimal_column_width * 3);

                column_width = (int) (optimal_column_width * 12 / 13);
            }
        }

        return column_width;
    }

    /**
     * Inflates the item layout with the key panel as parent only for its layout params; the view
     * is not attached. It is rendered to a bitmap at fixed dimension sizes.
     */
    private Bitmap getItemBitmap(ViewGroup parentView, Item item) {
        ViewGroup keyContentItem1 = (ViewGroup) inflater.inflate(R.layout.draw_elem_layout, parentView, false);
        initItemViews(keyContentItem1, item, getActivity());
        int width = (int) getResources().getDimension(R.dimen.cases_draw_column_width);
        int height = (int) getResources().getDimension(R.dimen.cases_column_height);
        return activityUtils.loadBitmapFromView(keyContentItem1, width, height);
    }

    /**
     * Builds a square tile in code. The image takes 66/93 of the width and the name takes the rest
     * by weight. For example, a width of 276 gives an image 195 px tall and a font base of 80, so
     * the text is 26 px.
     */
    private Bitmap getItemBitmapForMultiCase(int width, Item item) {

        LinearLayout linearLayout = new LinearLayout(mainActivity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundResource(R.drawable.case_background);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(mainActivity);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width * 66 / 93);
        imageView.setLayoutParams(layoutParams2);

        imageView.setImageDrawable(item.getItemImageFromAsset(activityUtils));

        TextView textView = new TextView(mainActivity);
        int fontSize = width * 27 / 93;
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(width, 0);
        layoutParams3.weight = 1;
        textView.setLayoutParams(layoutParams3);
        textView.setId(R.id.name);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize / 3);

        linearLayout.addView(imageView);
        linearLayout.addView(textView);

        textView.setText(item.getFullName(mainActivity));
        textView.setBackgroundResource(item.getTextBackgroundResource());

        // Souvenir items use the souvenir yellow for their names, the same rule that initItemViews
        // applies.
        if (item.isSouvenir()) {
            textView.setTextColor(mainActivity.getResources().getColor(R.color.yellow_souvenir));
        } else {
            textView.setTextColor(mainActivity.getResources().getColor(R.color.white));
        }

        return activityUtils.loadBitmapFromView(linearLayout, width, width);
    }

    /**
     * Calls the data-storage DAO only when the local DAO reports that it marked the case as
     * opened.
     */
    private void trackCaseOpens() {
        Log.i("smok", "track case opens");
        CustomCaseDbDao customCaseDbDao = new CustomCaseDbDao(mainActivity);
        if (customCaseDbDao.markCaseAsOpen(aCase.customCaseNum)) {
            Log.i("smok", "send track to server");
            new CustomCaseDataStorageDao(mainActivity, appManager.getStateService()).markOpenCase(aCase.customCaseNum);
        } else {
            Log.i("smok", "no track");
        }
    }

    /**
     * Shows one result dialog. Sell or continue dismisses it and opens the next index, so several
     * results appear one after another.
     */
    private void showDialog(final int index, final List<DrawItem> drawItems) {
        final int id = drawItems.get(index).id;
        final Item skinIndex = drawItems.get(index).item;
        final boolean stattrak = drawItems.get(index).stattrak;
        final int quality = drawItems.get(index).quality;

        View scoreView = ItemPresenter.createDialogView(skinIndex, stattrak, quality, mainActivity, inflater);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(scoreView);

        Button sellButton = (Button) scoreView.findViewById(R.id.buttonSell);
        sellButton.setVisibility(View.VISIBLE);
        // The sell price depends on quality, item and StatTrak. Selling adds those coins and
        // removes the inventory entry by the id stored during the draw.
        final int price = InventoryItem.getPrice(quality, skinIndex, stattrak);
        sellButton.setText(mainActivity.getString(R.string.sell) + " (" + price + " SC)");
        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.addCoins(price);
                appManager.getInventoryService().removeFromInventory(id);
                mainActivity.updateCoinsMenuItem();
                scoreDialog.dismiss();
                // The chain stops at the last result, or when the fragment is no longer added, so
                // no dialog opens for a detached fragment.
                if (index + 1 < drawItems.size() && isAdded()) {
                    showDialog(index + 1, drawItems);
                }
            }
        });
        Button continueButton = (Button) scoreView.findViewById(R.id.buttonContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
                if (index + 1 < drawItems.size() && isAdded()) {
                    showDialog(index + 1, drawItems);
                }
            }
        });

        ItemPresenter.showItemDialog(mainActivity, scoreDialog);
    }

    /**
     * When reverseInventoryItems is set, the short quality label is blanked instead of filled in.
     */
    public static void initQuality(ViewGroup parentView, int quality, boolean reverseInventoryItems) {
        final TextView qualityView = (TextView) parentView.findViewById(R.id.quality_short);
        if (reverseInventoryItems) {
            qualityView.setText("");
        } else {
            qualityView.setText(Item.getQualityNameShort(quality));
        }
    }

    /**
     * The StatTrak icon is shown only for StatTrak items; otherwise it is removed from the layout.
     */
    public static void initStattrak(ViewGroup parentView, boolean stattrak) {
        final View stattrakIcon = parentView.findViewById(R.id.stattrakIcon);
        int visible = View.GONE;
        if (stattrak) {
            visible = View.VISIBLE;
        }
        stattrakIcon.setVisibility(visible);
    }

    static public void initSkinName(ViewGroup parentView, InventoryItem item, Activity activity) {
        TextView textView = (TextView) parentView.findViewById(R.id.name);
        textView.setText(item.getNameWithTag(item, activity));
    }

    /**
     * The case background view is optional in the given layout, but the image and name views must
     * exist, because they are used without a null check.
     */
    public static void initItemViews(ViewGroup parentView, final Item item, Activity activity) {
        ActivityUtils utils = new ActivityUtils(activity);

        View caseBackground = parentView.findViewById(R.id.case_backgroud);
        if (caseBackground != null) {
            caseBackground.setBackgroundResource(R.drawable.case_background);
        }
        final ImageView imageView = (ImageView) parentView.findViewById(R.id.item_image);
        imageView.setImageDrawable(item.getItemImageFromAsset(utils));
        final TextView textView = (TextView) parentView.findViewById(R.id.name);
        textView.setText(item.getFullName(activity));
        textView.setBackgroundResource(item.getTextBackgroundResource());

        if (item.isSouvenir()) {
            textView.setTextColor(activity.getResources().getColor(R.color.yellow_souvenir));
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Brings back the unlock controls and the key panel and hides the draw box, ready for another
     * unlock.
     */
    public void nextPack() {
        showHideUnlockViews(View.VISIBLE);
        showKeyPanel(true);
        container.findViewById(R.id.draw_box).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // Stops the animation and removes every pending callback, so the timed end and the control
        // restore cannot run after the fragment stops. It then releases the drawables, clears the
        // action bar title and stops the sound.
        GameView moveBox = container.findViewById(R.id.move_box);
        if (moveBox != null) {
            moveBox.stopRendering();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        ActivityUtils.unbindDrawables(mainView);
        final MainActivity activity = (MainActivity) getActivity();
        activity.setSupportActionBarTitle("");

        activity.stopPlaying();

        super.onStop();
    }

    public static void initPrice(ViewGroup parentView, int priceValue) {
        TextView priceView = (TextView) parentView.findViewById(R.id.price_info);
        priceView.setText(priceValue + "SC");
    }

    /**
     * Picks the parent used when inflating single-case tiles: the key panel for keyed cases, the
     * capsule panel otherwise.
     */
    private ViewGroup getKeyPanel() {
        ViewGroup keyPanel2 = (ViewGroup) keyPanel;
        if (!aCase.hasKey) {
            keyPanel2 = (ViewGroup) keyPanelCapsule;
        }
        return keyPanel2;
    }

    /**
     * With visibility true, only the panel matching the case type is shown; with visibility false,
     * both panels are hidden.
     */
    private void showKeyPanel(boolean visibility) {
        keyPanel.setVisibility(aCase.hasKey && visibility ? View.VISIBLE : View.GONE);
        keyPanelCapsule.setVisibility(aCase.hasKey || !visibility ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps the shared count in 1..5 and shows it; the minus, plus and setup paths all rely on
     * this clamp.
     */
    private void refreshCaseCountButton() {
        if (mainActivity.numberOfCases < 1) {
            mainActivity.numberOfCases = 1;
        } else if (mainActivity.numberOfCases > 5) {
            mainActivity.numberOfCases = 5;
        }
        caseCountButton.setText(String.valueOf(mainActivity.numberOfCases));
    }
}
