/*
 * Plays the idiom game from the Task tab against the coin server, under a new device id per test
 * so that the server has no progress for it; tearDown puts the earlier id back. openFromTaskTab
 * hosts TaskFragment in a bare FragmentActivity, waits for one task group to load, lays out the
 * list so that its rows get view holders, and taps the row whose act_type is 23. game() waits
 * until the fragment has filled choiceViews, keyed "question:<word>" for blanks and
 * "answer:<word>" for buttons. answerRight fills the selected blank correctly and waits for the
 * answer lock to release, and the tests chain it to solve whole puzzles.
 */
package com.privomex.fighter.idiom

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.mine.fragment.TaskFragment
import app.storage2.AppConfigStore
import app.storage3.UserInfoStore
import app.task.TaskAdapter
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

/** Job M4: the idiom game, opened from the Task tab's idiom row, on puzzles from the stand-in coin server. */
class IdiomGameTest : AppTest() {
    /**
     * This is the device id from before the test; tearDown writes "" if it was null.
     */
    private var savedDeviceId: String? = null

    @Before
    fun setUp() {
        savedDeviceId = UserInfoStore.instance.deviceId
        // nanoTime keeps each id unique, so the server treats every run as a new device.
        UserInfoStore.instance.deviceId = "idiom-" + System.nanoTime()
        // Each test starts with no tasks held in TaskConfigStore.
        TaskConfigStore.taskList = ArrayList()
    }

    @After
    fun tearDown() {
        UserInfoStore.instance.deviceId = savedDeviceId ?: ""
    }


    private fun openFromTaskTab(): IdiomActivity {
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, TaskFragment()).commitNow()
        Screens.until { TaskManager.getTasksByGroup("65238f05-f1e3-4ffd-b5a9-81b6e2a4897f").isNotEmpty() }
        val list = main.findViewById<RecyclerView>(R.id.J0)
        // RecyclerView binds rows only after measure and layout; 1080 by 6000 px gives the idiom
        // row room to get a view holder before it is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        val adapter = list.adapter as TaskAdapter
        // Header views come before the data rows, so adapter position = header count + data index;
        // for example, with one header and the idiom task at data index 2, the row is 3.
        val row = adapter.headerLayoutCount + adapter.data.indexOfFirst { it.act_type == 23 }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.af).performClick()
        return Screens.follow(IdiomActivity::class.java, 1000)!!
    }

    private fun game(activity: IdiomActivity): IdiomFragment {
        // first() throws if the activity holds no IdiomFragment.
        val game = activity.supportFragmentManager.fragments.first { it is IdiomFragment } as IdiomFragment
        Screens.until { game.choiceViews.isNotEmpty() }
        return game
    }

    /**
     * These are the blank keys still in choiceViews; the loops at 352 and 358 run until none
     * remain, so filled blanks leave the map.
     */
    private fun blanks(game: IdiomFragment) = game.choiceViews.keys.filter { it.startsWith("question:") }

    /** Taps the answer that belongs in the selected blank and waits until it has landed. */
    private fun answerRight(game: IdiomFragment) {
        // The selected blank's tag carries the word that belongs in it.
        val word = game.selectedTag!!.removePrefix("question:")
        val cell = game.selectedView
        game.choiceViews["answer:$word"]!!.performClick()
        // Waiting for answerLocked to clear keeps the next tap from arriving while the game still
        // handles this one.
        Screens.until { cell.text.toString() == word && !game.answerLocked }
    }

    @Test
    fun taskRow_opensTheGame_whosePuzzleBuildsItsBoardUnderTheFirstRunGuide() {
        val activity = openFromTaskTab()
        val game = game(activity)

        // the guide shows once, over the board, and OK closes it
        activity.findViewById<View>(R.id.ok).performClick()
        // The guide is removed from the hierarchy, and shouldGuide is stored as false, so it does
        // not come back.
        assertNull(activity.findViewById<View>(R.id.ok))
        assertFalse(AppConfigStore.shouldGuide)

        // four chained idioms share three cells; one blank and one answer button per idiom
        assertEquals("1", game.scoreText.text.toString())
        // Four idioms of four cells give 16 cells, and the three shared cells count once: 16 - 3 =
        // 13.
        assertEquals(4 * 4 - 3, game.wordViews.size)
        assertEquals(4, game.optionContainer.childCount)
        val answers = (0 until 4).map { (game.optionContainer.getChildAt(it) as android.widget.TextView).text.toString() }
        // The answer buttons are laid out in sorted order.
        assertEquals(answers.sorted(), answers)
        assertEquals(answers.map { "question:$it" }.toSet(), blanks(game).toSet())
        assertTrue(blanks(game).all { game.choiceViews[it]!!.text.isEmpty() })
        // The first blank selected is the one for the first answer button.
        assertEquals("question:" + answers[0], game.selectedTag)
    }

    @Test
    fun answers_wrongMarksTheBlankAndSpoilsTheRound_rightFillsIt_solvingAllLoadsTheNextPuzzle() {
        AppConfigStore.shouldGuide = false
        val game = game(openFromTaskTab())
        val cell = game.selectedView
        val word = game.selectedTag!!.removePrefix("question:")
        // This is any answer key other than the right one for the selected blank.
        val wrong = game.choiceViews.keys.first { it.startsWith("answer:") && it != "answer:$word" }

        game.choiceViews[wrong]!!.performClick()
        assertEquals(wrong.removePrefix("answer:"), cell.text.toString())
        assertEquals(ContextCompat.getColor(game.requireContext(), R.color.idiom_option_text_wrong), cell.currentTextColor)
        assertEquals(View.VISIBLE, game.choiceViews[wrong]!!.visibility)

        cell.performClick() // a wrong fill is cleared by a tap
        assertEquals("", cell.text.toString())
        val button = game.choiceViews["answer:$word"]!!
        answerRight(game)
        assertEquals(View.INVISIBLE, button.visibility)
        // Once a cell holds the right word, it no longer takes taps.
        assertFalse(cell.hasOnClickListeners())

        while (blanks(game).isNotEmpty()) answerRight(game)
        Screens.until { game.scoreText.text.toString() != "1" && game.choiceViews.isNotEmpty() }
        Screens.walk(1000)
        assertEquals("2", game.scoreText.text.toString()) // the next puzzle, loaded once
        assertEquals(0, AppConfigStore.chapterRight) // not perfect: it had a wrong answer

        while (blanks(game).isNotEmpty()) answerRight(game)
        Screens.until { game.scoreText.text.toString() == "3" && game.choiceViews.isNotEmpty() }
        assertEquals(1, AppConfigStore.chapterRight)
        assertEquals("1", game.hintCountText.text.toString())
    }

    @Test
    fun leavingTheGameWhileASolvedLineStillLightsUp_endsCleanly() {
        AppConfigStore.shouldGuide = false
        val screen = Robolectric.buildActivity(IdiomActivity::class.java).setup()
        val game = game(screen.get())
        answerRight(game) // its line lights up one cell at a time
        // The activity is torn down while the solved line is still animating; walking 1000 ms lets
        // any pending steps run afterwards, and the fragment must end up detached.
        screen.pause().stop().destroy()
        Screens.walk(1000)
        assertFalse(game.isAdded)
    }
}
