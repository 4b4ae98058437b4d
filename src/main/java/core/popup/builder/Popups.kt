package core.popup.builder

import android.content.Context
import com.lxj.xpopup.XPopup

/**
 * The app's one popup builder: XPopup's builder under the name the popups use.
 */
object Popups {
    class PopupBuilder(context: Context) : XPopup.Builder(context)
}
