/*
 * Renders a crossword-like chain of idioms and lets the player fill blank cells by tapping answer
 * characters. The presenter calls showIdioms with the idioms, the text linking each pair and the
 * answers. Even-indexed idioms are laid out across and odd ones down, each crossing the previous
 * one at a shared cell, and each answer blanks one cell. onClick handles blank cells and answer
 * buttons through one map keyed by tag: a correct pick animates, fills the cell and hands the
 * character to presenter.filterIdioms, and showFilterResult then lights complete lines cell by
 * cell. When no choices remain the board animates, the correct-chapter count rises if no wrong
 * pick was made, and the next puzzle loads, while flags in AppConfigStore gate a first-run guide
 * on resume and a guide after a wrong pick.
 */
package com.privomex.fighter.idiom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.privomex.fighter.R;
import com.privomex.fighter.uitls.ColorUtil;
import com.privomex.fighter.uitls.DeviceUtils;

import app.ui.base.BaseMvpFragment;
import app.ui.base.BaseView;
import h.d.a.a.b.b_2;
import h.d.a.a.e.a_2;
import app.storage2.AppConfigStore;
import app.idiom.IdiomPresenter;
import app.idiom.IdiomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both as the IdiomView the presenter drives and as the single click listener for grid
 * cells and answer buttons, which onClick tells apart by the "question:" or "answer:" tag prefix.
 */
public class IdiomFragment extends BaseMvpFragment<IdiomView, IdiomPresenter> implements IdiomView, View.OnClickListener {

    /**
     * Row holding the answer buttons built by createAnswerView; emptied at the start of each
     * showIdioms.
     */
    public LinearLayout optionContainer;
    /**
     * RelativeLayout for the idiom grid; cells are placed only by relative rules against one
     * another's ids, so every cell needs a distinct id.
     */
    public RelativeLayout wordContainer;
    /**
     * Shows the chapter index from AppConfigStore, which showIdioms raises by one on every load.
     */
    public TextView scoreText;
    /**
     * Shows the count of chapters finished without a wrong pick, raised in highlightCell.
     */
    public TextView hintCountText;
    /**
     * Blank cell currently waiting for an answer; set when an empty question cell is clicked and
     * cleared after a correct fill.
     */
    public TextView selectedView;
    /**
     * Tag of selectedView, "question:" plus the expected character, matched against the tapped
     * answer with endsWith.
     */
    public String selectedTag;
    /**
     * Blank cells under "question:X" and answer buttons under "answer:X", keyed by character;
     * matched pairs are removed, so an empty map means every blank is filled. Two answers with the
     * same character share one key, and the later put replaces the earlier view.
     */
    public final Map<String, TextView> choiceViews = new HashMap<>();
    /**
     * Cells of each idiom by its index, including the crossing cell borrowed from the previous
     * idiom; createAnswerView and showFilterResult look lines up here.
     */
    public final Map<Integer, List<TextView>> lineViewsByIndex = new HashMap<>();
    /**
     * While true, onClick ignores every tap; set during the fill animation and the finish
     * animation, cleared by showFilterResult, showIdioms or a wrong pick.
     */
    public boolean answerLocked;
    /**
     * Every created cell under "line_<idiom index>_<char index>"; a crossing cell is stored only
     * under the idiom that created it, so later lines find their anchor through the previous
     * index.
     */
    public final Map<String, TextView> wordViews = new HashMap<>();
    /**
     * The retry layout, shown by showLoadError and hidden again once showIdioms runs.
     */
    public View guideView;
    /**
     * Set by any wrong pick in the current puzzle and reset by showIdioms; while set, finishing
     * the puzzle does not raise the correct-chapter count.
     */
    public boolean wrongAnswer = false;
    /**
     * Current page of the first-run guide, moved by advanceGuide and retreatGuide; the button
     * visibility they set keeps it within 0 to 2.
     */
    public int guideStep = 0;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void showIdioms(@NonNull List<String> idioms, @NonNull List<String> formula, @NonNull List<String> answers) {
        // A successful load replaces any retry screen left by showLoadError.
        if (guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
        //章节
        AppConfigStore.INSTANCE.setChapterIndex(AppConfigStore.INSTANCE.getChapterIndex() + 1);
        // The chapter index was just raised by one for this load, so a stored 7 shown by
        // onViewCreated becomes 8 here.
        scoreText.setText(String.valueOf(AppConfigStore.INSTANCE.getChapterIndex()));
        // Each puzzle starts unlocked and without a wrong pick; every map is emptied because the
        // lookups below would otherwise find views and keys from the previous puzzle.
        wrongAnswer = false;
        answerLocked = false;
        for (TextView view : wordViews.values()) {
            wordContainer.removeView(view);
        }
        wordViews.clear();
        choiceViews.clear();
        lineViewsByIndex.clear();
        wordContainer.removeAllViews();
        optionContainer.removeAllViews();
        // Cells are 38dp squares with 2dp gaps between neighbours.
        int cellSize = DeviceUtils.INSTANCE.dp2px(48 - 10);
        // Idioms are laid out in order, and each one after the first needs the previous idiom's
        // cells to exist already because it anchors on one of them.
        for (int index = 0; index < idioms.size(); index++) {
            List<TextView> lineViews = new ArrayList<>(idioms.size());
            final int textIndex = index + 1;
            // Cell ids are the idiom's one-based position times 100 plus the character index, so
            // character 3 of the third idiom gets 303; the RelativeLayout rules below refer to
            // these ids, and they stay distinct while an idiom has fewer than 100 characters.
            int mainId = (textIndex) * 100;
            String wordsTrace = "words->" + idioms.get(index);
            // Even indices run across and odd ones down, so consecutive idioms cross at right
            // angles.
            if (index % 2 == 0) {
                String directionTrace = idioms.get(index) + "->横着画";
                // The first idiom has nothing to cross, so it starts vertically centred and each
                // later character sits right of the one before.
                if (index == 0) {
                    String anchorTrace = idioms.get(index) + "->第一个成语-> 不考虑锚点 ->横着画";
                    String word = idioms.get(index);
                    for (int i = 0; i < word.length(); i++) {
                        final TextView textView = createLetterView(word.charAt(i), i + mainId);
                        lineViews.add(i, textView);
                        final TextView lastView;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                        if (i == 0) {
                            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        } else {
                            lastView = wordViews.get("line_" + index + "_" + (i - 1));
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView.getId());
                            layoutParams.leftMargin = DeviceUtils.INSTANCE.dp2px(2);
                        }
                        textView.setLayoutParams(layoutParams);
                        wordViews.put("line_" + index + "_" + i, textView);
                    }
                } else {
                    String anchorTrace = idioms.get(index) + "->横着画->要考虑锚点";
                    final int lastIndex = index - 1;
                    // The anchor is the previous idiom's cell at the first position of
                    // formula.get(index - 1); the first position of the same text in this idiom is
                    // questionIndex, and no cell is created there because the anchor takes its
                    // place.
                    int formulaIndex = idioms.get(lastIndex).indexOf(formula.get(lastIndex));
                    final TextView anchorView = wordViews.get("line_" + lastIndex + "_" + formulaIndex);
                    int questionIndex = idioms.get(index).indexOf(formula.get(lastIndex));
                    // The list starts with the shared cell, then the characters after it in order,
                    // then those before it from nearest to farthest; for "ABCD" crossing at C this
                    // gives C, D, B, A.
                    lineViews.add(anchorView);
                    // Characters after the crossing chain rightwards: the first sits right of the
                    // anchor, each next right of its predecessor, all top-aligned so they stay on
                    // the anchor's row.
                    for (int i = questionIndex + 1; i < idioms.get(index).length(); i++) {
                        final TextView textView = createLetterView(idioms.get(index).charAt(i), i + mainId);
                        lineViews.add(textView);
                        final TextView lastView;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                        if (i == questionIndex + 1) {
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
                        } else {
                            lastView = wordViews.get("line_" + index + "_" + (i - 1));
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, lastView.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView.getId());
                        }
                        layoutParams.leftMargin = DeviceUtils.INSTANCE.dp2px(2);
                        textView.setLayoutParams(layoutParams);
                        wordViews.put("line_" + index + "_" + i, textView);
                    }
                    // Characters before the crossing chain leftwards, walking i downward so each
                    // cell's right-hand neighbour already exists in wordViews when its rule is
                    // added.
                    for (int i = questionIndex - 1; i >= 0; i--) {
                        String charTrace = "画->" + idioms.get(index).charAt(i);
                        final TextView textView = createLetterView(idioms.get(index).charAt(i), i + mainId);
                        lineViews.add(lineViews.size(), textView);
                        final TextView lastView;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                        if (i == questionIndex - 1) {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, anchorView.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
                        } else {
                            lastView = wordViews.get("line_" + index + "_" + (i + 1));
                            layoutParams.addRule(RelativeLayout.LEFT_OF, lastView.getId());
                            layoutParams.addRule(RelativeLayout.ALIGN_TOP, lastView.getId());
                        }
                        layoutParams.rightMargin = DeviceUtils.INSTANCE.dp2px(2);
                        textView.setLayoutParams(layoutParams);
                        wordViews.put("line_" + index + "_" + i, textView);
                    }
                }
            } else {
                String directionTrace = idioms.get(index) + "->竖着画";
                //数着画
                int formulaIndex = idioms.get(index - 1).indexOf(formula.get(index - 1));
                // Same crossing lookup as the across case: the anchor is the previous idiom's cell
                // at the first occurrence of formula.get(index - 1), and questionIndex is where
                // that text first appears in this idiom.
                final TextView anchorView = wordViews.get("line_" + (index - 1) + "_" + formulaIndex);
                int questionIndex = idioms.get(index).indexOf(formula.get(index - 1));
                lineViews.add(anchorView);
                // Characters after the crossing stack downward from the anchor, start-aligned so
                // the column stays straight.
                for (int i = questionIndex + 1; i < idioms.get(index).length(); i++) {
                    final TextView textView = createLetterView(idioms.get(index).charAt(i), i + mainId);
                    lineViews.add(textView);
                    final TextView lastView;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    if (i == questionIndex + 1) {
                        layoutParams.addRule(RelativeLayout.BELOW, anchorView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_START, anchorView.getId());
                    } else {
                        lastView = wordViews.get("line_" + index + "_" + (i - 1));
                        layoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_START, lastView.getId());
                    }
                    layoutParams.topMargin = DeviceUtils.INSTANCE.dp2px(2);
                    textView.setLayoutParams(layoutParams);
                    wordViews.put("line_" + index + "_" + i, textView);
                }
                // Characters before the crossing stack upward; each is inserted just ahead of the
                // list's last element, so for "ABCD" crossing at C the list goes C, D then C, B, D
                // then C, B, A, D.
                for (int i = questionIndex - 1; i >= 0; i--) {
                    final TextView textView = createLetterView(idioms.get(index).charAt(i), i + mainId);
                    lineViews.add(lineViews.size() - 1, textView);
                    final TextView lastView;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    if (i == questionIndex - 1) {
                        layoutParams.addRule(RelativeLayout.ABOVE, anchorView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_START, anchorView.getId());
                    } else {
                        lastView = wordViews.get("line_" + index + "_" + (i + 1));
                        layoutParams.addRule(RelativeLayout.ABOVE, lastView.getId());
                        layoutParams.addRule(RelativeLayout.ALIGN_START, lastView.getId());
                    }
                    layoutParams.bottomMargin = DeviceUtils.INSTANCE.dp2px(2);
                    textView.setLayoutParams(layoutParams);
                    wordViews.put("line_" + index + "_" + i, textView);
                }
            }
            // The stored order is the order showFilterResult lights cells in, and its last entry
            // is the one highlightCell checks for completion.
            lineViewsByIndex.put(index, lineViews);
        }

        // Answer buttons are 48dp squares spaced 12dp apart, with ids from 10000 upward, clear of
        // the grid's 100-based ids.
        int answerPadding = DeviceUtils.INSTANCE.dp2px((48));
        for (int index = 0; index < answers.size(); index++) {
            // createAnswerView adds the button, blanks the matching grid cell and selects it for
            // the first answer, so it must run after every line is in lineViewsByIndex.
            final TextView answerView = createAnswerView(index, answers.get(index), index + 10000);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(answerPadding, answerPadding);
            layoutParams.leftMargin = DeviceUtils.INSTANCE.dp2px(12);
            answerView.setLayoutParams(layoutParams);
        }

        // Lines with no blank cell once the answers are cut out count as solved and get the
        // answered look at once; lines holding a blank stay plain until showFilterResult lights
        // them.
        for (List<TextView> lineViews : lineViewsByIndex.values()) {
            boolean complete = true;
            for (TextView cell : lineViews) {
                if (TextUtils.isEmpty(cell.getText().toString())) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                for (TextView cellView : lineViews) {
                    cellView.setBackground(getResources().getDrawable(R.drawable.idiom_cell_answered));
                    cellView.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void showFilterResult(List<Integer> indexes, @NonNull List<String> answers) {
        // A correct fill locks input until this result arrives; clicks are allowed again before
        // the delayed highlights run.
        answerLocked = false;
        // indexes are line indexes into lineViewsByIndex; a line is lit only when none of its
        // cells is blank.
        for (int index : indexes) {
            final List<TextView> lineViews = lineViewsByIndex.get(index);
            boolean complete = true;
            for (TextView cell : lineViews) {
                if (TextUtils.isEmpty(cell.getText().toString())) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                for (int cellIndex = 0; cellIndex < lineViews.size(); cellIndex++) {
                    int finalCellIndex = cellIndex;
                    // Cells light one after another 150ms apart in list order, so a four-cell line
                    // lights at 0, 150, 300 and 450ms; the copied index keeps each callback on its
                    // own cell.
                    new Handler().postDelayed(() -> postHighlight(lineViews, finalCellIndex), (cellIndex * 150L));
                }
            }
        }
    }


    @Override
    public IdiomPresenter createPresenter(BaseView view) {
        // Passes this fragment to the presenter as its view.
        return new IdiomPresenter(this);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onClick(View view) {
        // Taps during an animation or after the puzzle is finished are dropped.
        if (answerLocked) {
            return;
        }
        // Every view given this listener carries a "question:" or "answer:" tag, set in
        // createAnswerView.
        String tag = (String) view.getTag();
        if (tag.startsWith("question:")) {
            TextView question = choiceViews.get(tag);
            // An empty cell becomes the selection; first every other blank is reset to the plain
            // look with its text cleared, which also wipes a wrong character left in another cell,
            // so only one cell looks selected.
            if (TextUtils.isEmpty(question.getText().toString())) {
                //正常闪烁只有单个
                for (TextView choiceView : choiceViews.values()) {
                    if (!((String) choiceView.getTag()).startsWith("question:")) {
                        continue;
                    }
                    if (choiceView.getBackground() == getResources().getDrawable(R.drawable.idiom_cell_answered)) {
                        continue;
                    }
                    choiceView.setBackground(getResources().getDrawable(R.drawable.idiom_cell));
                    choiceView.setText("");
                }
                question.setBackground(getResources().getDrawable(R.drawable.idiom_cell_selected));
                selectedView = question;
                selectedTag = tag;
            } else {
                // A cell with text here is showing a wrong pick; tapping it clears it back to a
                // plain blank without changing the selection.
                question.setBackground(getResources().getDrawable(R.drawable.idiom_cell));
                question.setTextColor(getResources().getColor(R.color.idiom_option_text));
                question.setText("");
            }
        } else if (tag.startsWith("answer:")) {
            // Locking first stops a second tap from starting another check while this one
            // animates; each early return below unlocks again.
            answerLocked = true;
            TextView answerView = choiceViews.get(tag);
            if (answerView == null) {
                answerLocked = false;
                return;
            }
            String answer = answerView.getText().toString();
            // Without a selected blank there is nothing to fill, so the tap is ignored.
            if (selectedView == null || selectedTag == null) {
                answerLocked = false;
                return;
            }
            // A pick is correct when the selected cell's tag ends with the tapped text: for tag
            // "question:X" only the answer "X" matches.
            if (selectedTag.endsWith(answer)) {
                //合并
                AnimationSet animationSet = new AnimationSet(true);

                // Both positions are in window coordinates, so their difference is the distance
                // between the views whichever container holds them.
                int[] selectedLocation = new int[2];
                selectedView.getLocationInWindow(selectedLocation);
                float selectedX = selectedLocation[0];
                float selectedY = selectedLocation[1];

                int[] answerLocation = new int[2];
                answerView.getLocationInWindow(answerLocation);
                float answerX = answerLocation[0];
                float answerY = answerLocation[1];

                // The button moves by the horizontal gap to the selected cell and by the vertical
                // gap less 1.35 of its own width, while shrinking to 80% about its centre, both
                // over 300ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, selectedX - answerX , Animation.ABSOLUTE, 0, Animation.ABSOLUTE, selectedY - answerY - answerView.getWidth() * 1.35f);
                translateAnimation.setDuration(300);
                animationSet.addAnimation(translateAnimation);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                animationSet.addAnimation(scaleAnimation);
                answerView.startAnimation(animationSet);

                // The grid changes only once the motion ends; selectedView and selectedTag are
                // read from the fields at that point, which holds because the lock keeps any click
                // from changing them meanwhile.
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The cell takes the character and stops listening for clicks, both map
                        // entries go so the pair cannot match again, and the button turns
                        // invisible but keeps its place in the row.
                        selectedView.setBackground(getResources().getDrawable(R.drawable.idiom_cell));
                        selectedView.setTextColor(getResources().getColor(R.color.idiom_option_text));
                        selectedView.setText(answer);
                        choiceViews.remove(selectedTag);
                        choiceViews.remove(tag);
                        answerView.setVisibility(View.INVISIBLE);
                        selectedView.setOnClickListener(null);
                        selectedView = null;
                        selectedTag = null;
                        // filterIdioms runs after both entries are removed, and highlightCell
                        // treats an empty choiceViews as a finished puzzle.
                        presenter.filterIdioms(answer);
                        if (choiceViews.values().size() == 0) {
                            return;
                        }
                        // Hands the first remaining blank the map yields to onClick, which acts on
                        // it only if the lock has been released by then; HashMap order decides
                        // which blank that is.
                        for (TextView choiceView : choiceViews.values()) {
                            if (!((String) choiceView.getTag()).startsWith("question:")) {
                                continue;
                            }
                            choiceView.callOnClick();
                            break;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                //判错
                selectedView.setBackground(getResources().getDrawable(R.drawable.idiom_cell_wrong));
                // A wrong pick puts the tapped character in the selected cell in the wrong style;
                // the button stays visible and the selection stays, so another answer can be
                // tapped straight away.
                selectedView.setTextColor(getResources().getColor(R.color.idiom_option_text_wrong));
                selectedView.setText(answer);
                answerView.setVisibility(View.VISIBLE);
                answerLocked = false;
                // Marks the puzzle so finishing it won't count as a correct chapter, then shows
                // the error guide on the cell while the shouldGuideOnError flag is still set.
                wrongAnswer = true;
                showAnswerGuide(selectedView);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; showGuide returns at once after its flag is cleared.
        showGuide();
    }

    public final void showGuide() {
        // Skipped once the stored shouldGuide flag is false.
        if (!AppConfigStore.INSTANCE.getShouldGuide()) {
            return;
        }
        // The top bar is passed into the guide builder below, and the page built from
        // fragment_idiom_guide is handed with its controller to bindGuideView.
        View avatar = rootView.findViewById(R.id.topBar);
        h.d.a.a.a_2.a(this)
                .c("Idiom_Guide")
                .e(1000)
                .d(new h.d.a.a.d.b_2() {
                    @Override
                    public void a(b_2 controller) {
                        // This callback clears the flag, so later resumes no longer build the
                        // guide.
                        AppConfigStore.INSTANCE.setShouldGuide(false);
                    }

                    @Override
                    public void b(b_2 controller) {

                    }
                })
                .a(
                        a_2
                                .l()
                                .a(avatar)
                                .m(ColorUtil.INSTANCE.getColor(getActivity(), R.color.idiom_guide_bg))
                                .n(false)
                                .o(R.layout.fragment_idiom_guide)
                                .p((view, controller) -> {
                                    bindGuideView(view, controller);
                                })
                )
                .f();
    }


    public final void showAnswerGuide(View view) {
        // Guarded by its own flag, separate from the first-run guide.
        if (!AppConfigStore.INSTANCE.getShouldGuideOnError()) {
            return;
        }
        // Built like showGuide but on the passed view with the fragment_idiom_snack_guide layout,
        // and its page callback binds nothing.
        h.d.a.a.a_2.a(this)
                .c("Idiom_Guide")
                .e(1000)
                .d(new h.d.a.a.d.b_2() {
                    @Override
                    public void a(b_2 controller) {
                        // Clears the error-guide flag, so later wrong picks skip this guide once
                        // it has run.
                        AppConfigStore.INSTANCE.setShouldGuideOnError(false);
                    }

                    @Override
                    public void b(b_2 controller) {

                    }
                })
                .a(
                        a_2
                                .l()
                                .a(view)
                                .m(ColorUtil.INSTANCE.getColor(getActivity(), R.color.idiom_guide_bg))
                                .n(true)
                                .o(R.layout.fragment_idiom_snack_guide)
                                .p((guidePage, controller) -> {
                                })
                )
                .f();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before loadIdioms because showIdioms and showLoadError use them.
        wordContainer = rootView.findViewById(R.id.wordContainer);
        optionContainer = rootView.findViewById(R.id.optionContainer);
        scoreText = rootView.findViewById(R.id.scoreText);
        // Shows the stored chapter index until a load raises it.
        scoreText.setText(String.valueOf(AppConfigStore.INSTANCE.getChapterIndex()));
        hintCountText = rootView.findViewById(R.id.hintCountText);
        hintCountText.setText(String.valueOf(AppConfigStore.INSTANCE.getChapterRight()));
        // guideView is the retry layout, not the guide pages.
        guideView = rootView.findViewById(R.id.retryLayout);
        presenter.loadIdioms();
    }

    @Override
    public void showLoadError() {
        // Acts only when the retry layout is hidden; its button reloads through onCloseClick.
        if (guideView.getVisibility() == View.GONE) {
            guideView.setVisibility(View.VISIBLE);
            guideView.findViewById(R.id.nextTextView).setOnClickListener(this::onCloseClick);
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    public final TextView createAnswerView(int index, String text, int id) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setId(id);
        view.setTextSize(30);
        view.setTextColor(getResources().getColor(R.color.idiom_option_text));
        view.setBackground(getResources().getDrawable(R.drawable.idiom_cell));
        view.setGravity(Gravity.CENTER);
        // The tag and the choiceViews key are both "answer:" plus the character, which is how
        // onClick finds the button again.
        view.setTag("answer:" + text);
        view.setOnClickListener(this);
        choiceViews.put("answer:" + text, view);
        optionContainer.addView(view);
        // The presenter names the idiom line holding this character; lineViewsByIndex must already
        // contain that line, so this runs after the grid is built.
        int lineIndex = presenter.indexOfWord(text);
        // Only the first cell in that line's list order whose text equals the answer is blanked
        // and turned into a question cell; if none matches, the button has no cell to fill.
        for (TextView lineView : lineViewsByIndex.get(lineIndex)) {
            String cellText = lineView.getText().toString();
            if (!cellText.equals(text)) {
                continue;
            }
            lineView.setText("");
            lineView.setTag("question:" + text);
            lineView.setOnClickListener(this);
            choiceViews.put("question:" + text, lineView);
            // The first answer's cell is clicked at once, so a puzzle opens with a blank already
            // selected.
            if (index == 0) {
                lineView.callOnClick();
            }
            break;
        }
        return view;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final TextView createLetterView(char text, int id) {
        // Each cell joins wordContainer here and the caller sets its layout params afterwards; its
        // id is set now because later cells add rules against it.
        TextView view = new TextView(getContext());
        view.setText(String.valueOf(text));
        view.setId(id);
        view.setTextSize(26);
        view.setTextColor(getResources().getColor(R.color.idiom_option_text));
        view.setBackground(getResources().getDrawable(R.drawable.idiom_cell));
        view.setGravity(Gravity.CENTER);
        wordContainer.addView(view);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_idiom;
    }

    @Override
    public void onRefresh() {

    }

    private void onCloseClick(View view) {
        // Retry button handler: asks the presenter to load again.
        presenter.loadIdioms();
    }

    private void advanceGuide(ImageView previousButton, LottieAnimationView lottieAnimationView, ImageView nextButton, View view) {
        // Steps forward through three Lottie pages under idiom_guide_lottie/step_N; page 1 reveals
        // the previous button and page 2 hides the next one, so the buttons cannot push guideStep
        // past 2.
        guideStep++;
        switch (guideStep) {
            case 1:
                previousButton.setVisibility(View.VISIBLE);
                lottieAnimationView.setImageAssetsFolder("idiom_guide_lottie/step_2/images");
                lottieAnimationView.setAnimation("idiom_guide_lottie/step_2/data.json");
                lottieAnimationView.playAnimation();
                break;
            case 2:
                nextButton.setVisibility(View.GONE);
                lottieAnimationView.setImageAssetsFolder("idiom_guide_lottie/step_3/images");
                lottieAnimationView.setAnimation("idiom_guide_lottie/step_3/data.json");
                lottieAnimationView.playAnimation();
                break;
            default:
                break;
        }
    }

    private void retreatGuide(ImageView nextButton, LottieAnimationView lottieAnimationView, ImageView previousButton, View view) {
        // Mirror of advanceGuide: page 0 hides the previous button and page 1 brings the next
        // button back.
        guideStep--;
        switch (guideStep) {
            case 0:
                previousButton.setVisibility(View.GONE);
                lottieAnimationView.setImageAssetsFolder("idiom_guide_lottie/step_1/images");
                lottieAnimationView.setAnimation("idiom_guide_lottie/step_1/data.json");
                lottieAnimationView.playAnimation();
                break;
            case 1:
                nextButton.setVisibility(View.VISIBLE);
                lottieAnimationView.setImageAssetsFolder("idiom_guide_lottie/step_2/images");
                lottieAnimationView.setAnimation("idiom_guide_lottie/step_2/data.json");
                lottieAnimationView.playAnimation();
                break;
            default:
                break;
        }
    }


    private void postHighlight(List<TextView> lineViews, int cellIndex) {
        // Handler().postDelayed already runs on the thread that created it. This extra hop goes
        // through the activity; once the fragment is detached there is none, and the cell is left.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> highlightCell(lineViews, cellIndex));
    }

    private void highlightCell(List<TextView> lineViews, int cellIndex) {
        // Gives one cell the answered look; called once per cell from the staggered posts queued
        // in showFilterResult.
        lineViews.get(cellIndex).setBackground(getResources().getDrawable(R.drawable.idiom_cell_answered));
        lineViews.get(cellIndex).setTextColor(getResources().getColor(R.color.white));
        // The puzzle is finished when the last cell of a complete line lights, no choice is left
        // and nothing holds the lock; taking the lock at once stops a second line completing at
        // the same moment from starting the finish twice.
        if(cellIndex == lineViews.size() - 1 && choiceViews.values().size() == 0 && !answerLocked){
            //通关
            answerLocked = true;
            // One animation instance is started on every grid cell, and its end listener moves on
            // to the next puzzle.
            Animation starAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_spanong);
            for (TextView view : wordViews.values()) {
                view.startAnimation(starAnim);
            }
            starAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only a puzzle solved without any wrong pick raises the stored correct count
                    // that hintCountText shows.
                    if (!wrongAnswer) {
                        AppConfigStore.INSTANCE.setChapterRight(AppConfigStore.INSTANCE.getChapterRight() + 1);
                        hintCountText.setText(String.valueOf(AppConfigStore.INSTANCE.getChapterRight()));
                    }
                    // The same load call onViewCreated and the retry button make.
                    presenter.loadIdioms();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void bindGuideView(View view, b_2 controller) {
        // The guide page starts on step 1 with the previous button hidden; the ok view calls the
        // controller's k, and the arrow buttons page through advanceGuide and retreatGuide.
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottieview);
        lottieAnimationView.setImageAssetsFolder("idiom_guide_lottie/step_1/images");
        lottieAnimationView.setAnimation("idiom_guide_lottie/step_1/data.json");
        lottieAnimationView.playAnimation();
        ImageView nextButton = view.findViewById(R.id.next);
        ImageView previousButton = view.findViewById(R.id.previous);
        previousButton.setVisibility(View.GONE);
        final View tvOk = view.findViewById(R.id.ok);
        tvOk.setOnClickListener(v -> controller.k());
        nextButton.setOnClickListener(button -> {
            advanceGuide(previousButton, lottieAnimationView, nextButton, button);
        });
        previousButton.setOnClickListener(button -> {
            retreatGuide(nextButton, lottieAnimationView, previousButton, button);
        });
    }
}
