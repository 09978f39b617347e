/*
 * Builds and refreshes a five-slot squad screen. It fills a SquadBuilder from card ids, inflates
 * one card view per slot, puts a chemistry marker on each position, draws coloured link lines
 * between linked positions, and updates team chemistry, overall rating, stars and a progress bar.
 * changeFormation is the entry point: it stores the squad in the shared squadBuilder field, which
 * drawLinks, updateSquadViews, createEmptyCard, addAndCreateCard and getChemistryColor all read,
 * so one of the create methods must run before them. Much of the work is deferred with View.post
 * so that views have their measured sizes before drawables and text sizes are derived from them.
 */
package com.solvenix.jackpotclicker.sb;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.jackpotclicker.R;
import com.solvenix.jackpotclicker.app.AppManager;
import com.solvenix.jackpotclicker.app.MainActivity;
import com.solvenix.jackpotclicker.missions.Card;
import com.solvenix.jackpotclicker.missions.CardDao;
import com.solvenix.jackpotclicker.missions.CardType;
import com.solvenix.jackpotclicker.missions.InventoryCard;
import com.solvenix.jackpotclicker.missions.TeamsDao;
import com.solvenix.jackpotclicker.missions.dao.CardInventoryDao;
import com.solvenix.jackpotclicker.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SquadBuilderHelper {

    /**
     * Receives the zero-based slot index of a tapped card group, as wired up in changeFormation.
     */
    public interface CardOnClickListener {
        void cardClicked(int pos);
    }

    private final TextView overallRatingView;
    private final TextView chemRatingView;
    private final ViewGroup formationView;

    private MainActivity mainActivity;
    private CardInventoryDao cardService;
    private LayoutInflater inflater;

    /**
     * The squad currently shown, replaced by createSquad, createSquadUsingCardId and
     * changeFormation; every chemistry, rating and link lookup goes through it, so those calls
     * throw a NullPointerException until one of these has run.
     */
    private SquadBuilder squadBuilder;
    /**
     * Custom view that paints the list of lines built by drawLinks.
     */
    private DrawView drawView;

    private View progressViewBackground;
    private View progressView;

    /**
     * The five rating stars, updated together by drawChemistryAndOverall through updateStar with
     * star numbers 1 to 5.
     */
    private final View star1View;
    private final View star2View;
    private final View star3View;
    private final View star4View;
    private final View star5View;

    private ViewGroup container;
    private AppManager appManager;

    /**
     * Index i in both arrays is the same squad slot; drawLinks turns one-based position numbers
     * into indices here by subtracting one.
     */
    private static final int[] posViews = new int[]{R.id.pos_1, R.id.pos_2, R.id.pos_3, R.id.pos_4, R.id.pos_5};
    private static final int[] cardViews = new int[]{R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4, R.id.card_5};


    /**
     * Looks up the summary views once from container; only the two progress views are null-checked
     * later, so the other ids must exist in the layout.
     */
    public SquadBuilderHelper(MainActivity mainActivity, ViewGroup container, AppManager appManager, LayoutInflater inflater, ViewGroup formationView) {
        this.appManager = appManager;
        this.inflater = inflater;
        this.mainActivity = mainActivity;
        this.container = container;

        this.cardService = new CardInventoryDao(mainActivity);
        this.drawView = (DrawView) container.findViewById(R.id.links_view);
        this.chemRatingView = (TextView) container.findViewById(R.id.chem_rating);
        this.overallRatingView = (TextView) container.findViewById(R.id.overall_rating);
        this.star1View = container.findViewById(R.id.star1);
        this.star2View = container.findViewById(R.id.star2);
        this.star3View = container.findViewById(R.id.star3);
        this.star4View = container.findViewById(R.id.star4);
        this.star5View = container.findViewById(R.id.star5);
        this.progressViewBackground = container.findViewById(R.id.my_progress_view_background);
        this.progressView = container.findViewById(R.id.my_progress_view);

        this.formationView = formationView;
    }


    /**
     * Builds the outline of an empty card slot from seven vertices: a top edge inset by width/8
     * plus two borders, slanted corners down to height/6, straight sides down to height minus
     * height/5, and a point at the bottom centre. A blue fill sits under a gold stroke of the same
     * path. Example, 120x180: border 6, top edge from x=27 to x=93, sides from y=30 to y=144, tip
     * at (60,173).
     */
    public Drawable createCardDrawable(int width, int height) {

        Log.i("sb", "widht" + width + "height" + height);

        // A thirtieth of the height, raised to 1 so that tiny or unmeasured views still get a
        // nonzero stroke and inset.
        int border = height / 30;
        if (border == 0) {
            border = 1;
        }
        Path path = new Path();
        path.moveTo(width / 8 + border + border, border);
        path.lineTo(width - (width / 8 + border + border), border);
        path.lineTo(width - border, height / 6);
        path.lineTo(width - border, height - height / 5);
        path.lineTo(width / 2, height - 1 - border);
        path.lineTo(border, height - height / 5);
        path.lineTo(border, height / 6);
        path.close();

        // The shape is defined in a width x height space and scaled to the drawable's bounds, so
        // the same path fits any bounds it is later given.
        PathShape pathShape = new PathShape(path, width, height);
        ShapeDrawable shapeDrawable = new ShapeDrawable(pathShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#336182"));

        ShapeDrawable shapeDrawable2 = new ShapeDrawable(pathShape);
        shapeDrawable2.getPaint().setColor(Color.parseColor("#D4AF37"));
        shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable2.getPaint().setAntiAlias(true);
        shapeDrawable2.getPaint().setStrokeWidth(border);

        Drawable[] layers = new Drawable[2];
        layers[0] = shapeDrawable;
        layers[1] = shapeDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Both layers fill the same bounds, so the gold stroke is painted directly over the fill.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, 0);

        return layerDrawable;
    }

    /**
     * Builds the position badge: a top edge notched down to (width/2, height/5), sides down to
     * four fifths of the height and a bottom point, filled black with a gray stroke one tenth of
     * the height wide. Example, 40x50: border 2, corners (2,2) and (38,2), notch (20,10), sides to
     * y=40, tip (20,48), and the lower-left vertex at (0,40).
     */
    public Drawable createPosDrawable(int width, int height) {
        Path path = new Path();

        int border = height / 20;
        if (border == 0) {
            border = 1;
        }

        path.moveTo(border, border);
        path.lineTo(width / 2, height / 5);
        path.lineTo(width - border, border);
        path.lineTo(width - border, height * 4 / 5);
        path.lineTo(width / 2, height - border);
        path.lineTo(0, height * 4 / 5);
        path.close();

        PathShape pathShape = new PathShape(path, width, height);
        ShapeDrawable shapeDrawable = new ShapeDrawable(pathShape);
        shapeDrawable.getPaint().setColor(Color.BLACK);

        ShapeDrawable shapeDrawable2 = new ShapeDrawable(pathShape);
        shapeDrawable2.getPaint().setColor(Color.GRAY);
        shapeDrawable2.getPaint().setStyle(Paint.Style.STROKE);
        shapeDrawable2.getPaint().setAntiAlias(true);
        shapeDrawable2.getPaint().setStrokeWidth(height / 10);


        Drawable[] layers = new Drawable[2];
        layers[0] = shapeDrawable;
        layers[1] = shapeDrawable2;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        // The stroke layer is inset one pixel on the left only, so it is shifted right relative to
        // the fill.
        layerDrawable.setLayerInset(1, 1, 0, 0, 0);

        return layerDrawable;
    }

    /**
     * List index is the slot index; ids that CardDao.findById does not find leave their slot empty
     * but still advance pos, so later cards keep their slots. Cards built here carry inventory id
     * 0.
     */
    public SquadBuilder createSquadUsingCardId(List<Integer> myCardIds) {
        SquadBuilder squadBuilder = new SquadBuilder();
        this.squadBuilder = squadBuilder;

        int pos = 0;
        for (Integer id : myCardIds) {
            Card inventoryCard = CardDao.findById(id);
            if (inventoryCard != null) {
                squadBuilder.putCard(pos, cardToSBCard(inventoryCard, 0));
            }
            pos++;
        }
        return squadBuilder;
    }

    /**
     * Same slot mapping as createSquadUsingCardId, but each id is resolved through the inventory
     * DAO and the first matching entry's inventory id is carried into the SBCard.
     */
    public SquadBuilder createSquad(List<Integer> myCardIds) {
        Log.i("smok", "MySquad " + myCardIds);
        SquadBuilder squadBuilder = new SquadBuilder();
        this.squadBuilder = squadBuilder;
        int pos = 0;
        for (Integer id : myCardIds) {
            List<InventoryCard> cards = cardService.getInventoryList(id);
            // An empty inventory list leaves this slot empty rather than failing.
            InventoryCard inventoryCard = cards.size() > 0 ? cards.get(0) : null;
            if (inventoryCard != null) {
                squadBuilder.putCard(pos, cardToSBCard(inventoryCard.card, inventoryCard.inventoryId));
            }
            pos++;
        }
        return squadBuilder;
    }

    /**
     * Copies the catalogue card's fields into a new SBCardImpl together with the given inventory
     * id.
     */
    public static SBCard cardToSBCard(Card card, int inventoryId) {
        return new SBCardImpl(card.id, inventoryId, card.playerId, card.nation, card.overall, card.name, card.cardType, card.team, card.position);
    }

    /**
     * Maps player chemistry to a text colour: 3 or less is red, 9 or more is green, everything
     * between is yellow. Example: 7 passes the outer check (>6) but not the inner one (>8), so it
     * stays yellow.
     */
    public int getChemistryColor(int posCard) {
        int playerChem = squadBuilder.getPlayerChemistry(posCard);
        int textColor = Color.YELLOW;
        if (playerChem <= 3) {
            textColor = Color.RED;
        } else if (playerChem > 6) {
            if (playerChem > 8) {
                textColor = Color.GREEN;
            }
        }
        return textColor;
    }

    public void drawLinks(View formationView) {
        List<CardLink> cardLinks = new ArrayList<>();
        for (SBPosition position : squadBuilder.getPositions()) {
            for (Integer link : position.links) {
                // Only pairs whose first number is lower are kept, so a link listed from both of
                // its ends yields a single line.
                if (position.positionNum < link) {
                    cardLinks.add(new CardLink(position.positionNum, link));
                }
            }
        }

        List<CardLine> cardLines = new ArrayList<>();

        for (CardLink cardLink : cardLinks) {
            // Position numbers are one-based; the subtraction gives the index into posViews and
            // the slot index the squad uses.
            int fromPos = cardLink.fromPos - 1;
            int toPos = cardLink.toPos - 1;
            View fromCardView = formationView.findViewById(posViews[fromPos]);
            View toCardView = formationView.findViewById(posViews[toPos]);

            // Link chemistry 0 is red, 1 yellow, and 2 or any other value green.
            int linkColorType = squadBuilder.getLinkChemistry(fromPos, toPos);
            CardLine cardLine = new CardLine();
            if (linkColorType == 0) {
                cardLine.color = Color.RED;
            } else if (linkColorType == 1) {
                cardLine.color = Color.YELLOW;
            } else if (linkColorType == 2) {
                cardLine.color = Color.GREEN;
            } else {
                cardLine.color = Color.GREEN;
            }

            // getX and getY are relative to each view's parent; half the source marker's width and
            // height is added to both ends to aim the line at the marker centres.
            cardLine.x1 = ((int) fromCardView.getX() + fromCardView.getWidth() / 2);
            cardLine.x2 = ((int) toCardView.getX() + fromCardView.getWidth() / 2);
            cardLine.y1 = ((int) fromCardView.getY() + fromCardView.getHeight() / 2);
            cardLine.y2 = ((int) toCardView.getY() + fromCardView.getHeight() / 2);
            cardLines.add(cardLine);
        }


        // invalidate makes the view redraw with the new line list.
        drawView.setLinks(cardLines);
        drawView.invalidate();
    }

    /**
     * Inflates a fresh card element without attaching it, so the caller decides where it goes. A
     * card fills name, overall, photo, flag, club logo, position icon and card-type background; a
     * null card gets the drawn empty outline instead.
     */
    public ViewGroup createCardView(SBCard sbCard, Integer chem, LayoutInflater inflater, ViewGroup container) {

        ViewGroup gridViewElem = (ViewGroup) inflater.inflate(R.layout.grid_view_card_elem_percent, container, false);
        TextView playerNameView = (TextView) gridViewElem.findViewById(R.id.player_name);
        ImageView cardClubView = (ImageView) gridViewElem.findViewById(R.id.club_logo);
        TextView cardOverallView = (TextView) gridViewElem.findViewById(R.id.overall);
        ImageView photoView = (ImageView) gridViewElem.findViewById(R.id.photo);
        ImageView flagImageView = (ImageView) gridViewElem.findViewById(R.id.flag);
        ImageView cardPositionView = (ImageView) gridViewElem.findViewById(R.id.position);
        View cardHalfView = gridViewElem.findViewById(R.id.half_card);

        if (sbCard != null) {
            String playerName = sbCard.getPlayerName();
            playerNameView.setText(playerName);
            CardType cardType = sbCard.getCardType();

            Card.getColorForCardType(cardType);

            int colorPos = Card.getColorForCardOverallAndPostion(cardType);

            ActivityUtils activityUtils = new ActivityUtils(mainActivity);
            // The club code must resolve in TeamsDao, since fileName is read directly from the
            // lookup result.
            Drawable teamDrawable = activityUtils.getPngImageFromAsset("teams", TeamsDao.findById(sbCard.getClubCode()).fileName);
            cardClubView.setBackgroundDrawable(teamDrawable);
            Drawable cardPositionLogo = activityUtils.getPngImageFromAsset("missions", Card.getPositionFile(sbCard.getPosition()));
            cardPositionView.setBackgroundDrawable(cardPositionLogo);

            int colorName = Card.getColorForCardName(cardType);

            cardOverallView.setText(String.valueOf(sbCard.getOverall()));
            cardOverallView.setTextColor(colorPos);
            photoView.setImageDrawable(activityUtils.getPngPlayerImageFromAsset("p_" + sbCard.getPlayerId(), cardType));
            flagImageView.setImageDrawable(activityUtils.getPngFlag("f_" + sbCard.getNation()));
            playerNameView.setTextColor(colorName);
            cardHalfView.setBackgroundDrawable(activityUtils.getPngSquadBuilderCard(Card.getCardFileName(cardType)));
        } else {
            // Posted so that it runs after layout, when the half-card view has the size the
            // outline is scaled from.
            cardHalfView.post(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = createCardDrawable(cardHalfView.getWidth(), cardHalfView.getHeight());
                    cardHalfView.setBackgroundDrawable(drawable);
                }
            });
        }

        return gridViewElem;
    }

    /**
     * Star 1 is always on. Star 2 is half at 60-61 and on from 62, star 3 half at 64-65 and on
     * from 66, star 4 half at 70-73 and on from 74, star 5 half at 77-80 and on from 81; below a
     * threshold, or for a star number outside 1 to 5, it is off. Example: rating 72 gives three
     * on, star 4 half, star 5 off.
     */
    public static void updateStar(View viewById, int star, int rating) {
        int starResId = 0;
        if (star == 1) {
            starResId = R.drawable.star_on;
        } else if (star == 2) {
            if (rating >= 60) {
                starResId = rating > 61 ? R.drawable.star_on : R.drawable.star_half;
            }
        } else if (star == 3) {
            if (rating >= 64) {
                starResId = rating > 65 ? R.drawable.star_on : R.drawable.star_half;
            }
        } else if (star == 4) {
            if (rating >= 70) {
                starResId = rating > 73 ? R.drawable.star_on : R.drawable.star_half;
            }
        } else if (star == 5) {
            if (rating >= 77) {
                starResId = rating > 80 ? R.drawable.star_on : R.drawable.star_half;
            }
        }
        // 0 means no image was chosen, since Android resource ids are never 0.
        if (starResId == 0) {
            starResId = R.drawable.star_off;
        }
        viewById.setBackgroundResource(starResId);
    }

    /**
     * Refreshes everything after the squad changes: it posts the summary update, redraws links at
     * once, then rewrites the markers' chemistry text. The marker TextViews must already have been
     * added by initPosView.
     */
    public void updateSquadViews(View formationView) {
        updateChemistryAndStars();
        drawLinks(formationView);
        updateCardsChemistry();
    }

    private void updateCardsChemistry() {
        for (int pos = 0; pos < 5; pos++) {
            ViewGroup viewGroup = (ViewGroup) container.findViewById(posViews[pos]);
            // Expects the TextView added by initPosView as the first child; before that runs, the
            // cast or the text calls fail.
            TextView textView = (TextView) viewGroup.getChildAt(0);
            textView.setTextColor(getChemistryColor(pos));
            textView.setText(String.valueOf(squadBuilder.getPlayerChemistry(pos)));
        }
    }

    /**
     * Text size is 40% of the group's pixel height, so the group must already be laid out, which
     * is why changeFormation posts this call.
     */
    private void initPosView(int i, Drawable posDrawable, ViewGroup posGroup) {
        TextView textView = new TextView(mainActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getChemistryColor(i));
        textView.setText(String.valueOf(squadBuilder.getPlayerChemistry(i)));
        textView.setBackgroundDrawable(posDrawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, posGroup.getHeight() * 0.4f);
        posGroup.addView(textView);
    }

    private void drawChemistryAndOverall(int chemistry, int rating) {
        chemRatingView.setText(String.valueOf(chemistry));
        overallRatingView.setText(String.valueOf(rating));
        updateStar(star1View, 1, rating);
        updateStar(star2View, 2, rating);
        updateStar(star3View, 3, rating);
        updateStar(star4View, 4, rating);
        updateStar(star5View, 5, rating);

        if (progressViewBackground != null && progressView != null) {
            // Chemistry is treated as a percentage of the background's width. Example: a 300px
            // background and chemistry 75 give 225px.
            int width = progressViewBackground.getWidth() * chemistry / 100;
            progressView.getLayoutParams().width = width;
            // Setting the params again requests a new layout, so the width change shows.
            progressView.setLayoutParams(progressView.getLayoutParams());
        }
    }

    /**
     * Rating and chemistry are read now, but drawing is posted to the progress view so that its
     * width is known; if that view is missing, none of the summary views are updated.
     */
    private void updateChemistryAndStars() {
        final int rating = squadBuilder.getTeamRating();
        final int chemistry = squadBuilder.getTeamChemistry();

        View viewById = container.findViewById(R.id.my_progress_view);
        if (viewById != null) {
            viewById.post(new Runnable() {
                @Override
                public void run() {
                    drawChemistryAndOverall(chemistry, rating);
                }
            });
        }
    }


    /**
     * Builds the squad from catalogue ids when fromAll is true, otherwise from inventory, then
     * posts the summary update. For each of the five slots it sets a click listener and posts the
     * card view build and the chemistry marker, then posts link drawing. It returns the new squad,
     * which is also kept in the field.
     */
    public SquadBuilder changeFormation(final View formationView, final CardOnClickListener cardOnClickListener, List<Integer> myCardIds, boolean fromAll) {

        if (fromAll) {
            squadBuilder = createSquadUsingCardId(myCardIds);
        } else {
            squadBuilder = createSquad(myCardIds);
        }

        Log.i("sb", "Team chem: " + squadBuilder.getTeamChemistry());

        updateChemistryAndStars();


        ViewGroup firstPosGroup = (ViewGroup) formationView.findViewById(posViews[0]);
        // One badge drawable, sized from the first marker's current size, is shared by all five
        // markers; if that marker is not yet laid out, its size is 0x0.
        final Drawable posDrawable = createPosDrawable(firstPosGroup.getWidth(), firstPosGroup.getHeight());


        for (int i = 0; i < cardViews.length; i++) {
            int cardViewId = cardViews[i];
            final ViewGroup cardsGroup = (ViewGroup) formationView.findViewById(cardViewId);

            if (cardsGroup != null) {

                final int formationIndex = i;

                cardsGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardOnClickListener.cardClicked(formationIndex);
                    }
                });

                // Reads the squad when the runnable runs, so a squad replaced before then is the
                // one shown.
                cardsGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        SBCard card = squadBuilder.getCardAt(formationIndex);
                        Log.i("smok", "Sbcard " + card);
                        Integer chem = squadBuilder.getPlayerChemistry(formationIndex);
                        ViewGroup cardView = createCardView(card, chem, inflater, cardsGroup);

                        // Clearing first keeps exactly one card element per slot, which
                        // getCardViewAtIndex reads as child 0.
                        cardsGroup.removeAllViews();
                        cardsGroup.addView(cardView);
                    }
                });
            }

            if (i < posViews.length) {
                final ViewGroup posGroup = (ViewGroup) formationView.findViewById(posViews[i]);

                final int pos = i;
                posGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        initPosView(pos, posDrawable, posGroup);
                    }
                });
            }
        }

        // Posted so that lines are computed from laid-out marker positions rather than zero
        // coordinates.
        drawView.post(new Runnable() {
            @Override
            public void run() {
                drawLinks(formationView);
            }

        });

        return squadBuilder;
    }

    /**
     * Unlike addAndCreateCard, this does not remove existing children before adding the new card
     * element.
     */
    public void createEmptyCard(int formationIndex, View formationView) {
        ViewGroup cardsGroup = (ViewGroup) formationView.findViewById(cardViews[formationIndex]);

        SBCard card = squadBuilder.getCardAt(formationIndex);
        Integer chem = squadBuilder.getPlayerChemistry(formationIndex);
        ViewGroup cardView = createCardView(card, chem, inflater, cardsGroup);

        cardsGroup.addView(cardView);
    }

    public void addAndCreateCard(int position, View formationView, SBCard sbCard) {
        ViewGroup cardsGroup = (ViewGroup) formationView.findViewById(cardViews[position]);

        // Chemistry is looked up only for positions below 11, otherwise null is passed on to
        // createCardView.
        Integer chem = position < 11 ? squadBuilder.getPlayerChemistry(position) : null;
        cardsGroup.removeAllViews();
        cardsGroup.addView(createCardView(sbCard, chem, inflater, cardsGroup));
    }

    /**
     * Returns the slot's card element, or null if the slot group has no children yet.
     */
    public ViewGroup getCardViewAtIndex(int position, View formationView) {
        ViewGroup cardsGroup = (ViewGroup) formationView.findViewById(cardViews[position]);
        return (ViewGroup) cardsGroup.getChildAt(0);
    }

    public Animation createBlinkAnimation() {
        // Fades from full opacity to 0.3 over 500 ms and back, repeating until the caller cancels
        // it.
        Animation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        return anim;
    }

}
