/*
 * Shows a looping progress bar in a dialog: each cycle animates the bar from 0 to 100 over one
 * second, then starts a new cycle, until the view is destroyed.
 */
package app.dialog.reward

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.privomex.fighter.R

class LoadingProgressDialog : DialogFragment() {
    /**
     * Holds the most recent cycle's animator so onDestroyView can cancel the one currently
     * running.
     */
    private var animator: ValueAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_load_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.findViewById<ProgressBar>(R.id.I0)
        startProgressAnimation(progressBar)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
    }

    private fun startProgressAnimation(progressBar: ProgressBar) {
        progressBar.progress = 0
        val animator = ValueAnimator.ofInt(0, 100)
        this.animator = animator
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Int
            progressBar.progress = progress
            // Reaching 100 starts a fresh animator and replaces the field, so the bar snaps back
            // to 0 and refills; cancelling stops the chain.
            if (progress == 100) {
                // Play the animation again
                startProgressAnimation(progressBar)
            }
        }
        animator.duration = 1000
        animator.setTarget(progressBar)
        animator.start()
    }
}
