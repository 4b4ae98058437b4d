/*
 * Hosts a Lottie animation view in a dialog and, when the animation ends, dismisses the dialog and
 * then notifies the optional AnimationFinishListener.
 */
package app.dialog.reward

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.privomex.fighter.R

/**
 * callback may be null, in which case the dialog just closes when the animation ends.
 */
class LottieRewardDialog(private val callback: AnimationFinishListener? = null) : DialogFragment() {
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.item_lottie_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LottieAnimationView>(R.id.m0)
                .addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    // Dismissal comes first, so the listener runs after the dialog has been asked
                    // to close; start, cancel and repeat events are ignored.
                    override fun onAnimationEnd(animation: Animator?) {
                        dismiss()
                        callback?.onFinished()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                })
    }
}
