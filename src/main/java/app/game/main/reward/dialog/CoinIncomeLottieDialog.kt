package app.game.main.reward.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.privomex.fighter.R

/** "Coins on the way" animation shown while a coin request runs; the caller dismisses it. */
class CoinIncomeLottieDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout. The caller shows and dismisses it.
        return inflater.inflate(R.layout.dialog_coin_income, container, false)
    }
}
