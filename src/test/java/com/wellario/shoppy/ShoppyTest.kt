/*
 * Drives the app end to end under Robolectric. Each test starts from a freshly launched
 * MainActivity, taps views by id, fills EditTexts and confirms dialogs, then checks toasts,
 * RecyclerView rows and screen titles. Checks that depend on stored data go through waitUntil,
 * which keeps draining the main looper until its condition holds. launch also clears the database
 * and ViewModel factory singletons, so a second launch in the same test reads back only what was
 * stored.
 */
package com.wellario.shoppy

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.wellario.shoppy.adapter.ShoppingListAdapter
import com.wellario.shoppy.data.Converter
import com.wellario.shoppy.data.ShoppingListDatabase
import com.wellario.shoppy.fragments.CreateListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShoppyTest {

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = launch()
    }

    @Test
    fun createdListIsShownOnHome() {
        createList("Weekend", "Milk", "Bread")

        assertEquals("List Created!", ShadowToast.getTextOfLatestToast())
        val home = row(R.id.rv_shopping_list, 0)
        assertEquals("Weekend", text(home, R.id.tv_title))
        // The amount label has the form "<count> product", so two products give "2 product".
        assertEquals("2 product", text(home, R.id.tv_amount))

        val adapter = recycler(R.id.rv_shopping_list).adapter as ShoppingListAdapter
        val stored = adapter.getListAt(0)
        // The copy keeps the stored id and gains a third product. It goes straight to the adapter,
        // not through the database, and the row must then read "3 product".
        adapter.submitList(listOf(stored.copy(product = stored.product + "Eggs").apply { id = stored.id }))
        waitUntil { text(row(R.id.rv_shopping_list, 0), R.id.tv_amount) == "3 product" }
    }

    @Test
    fun createRefusesEmptyFieldsAndRemovesTappedProduct() {
        click(R.id.btn_new_list)
        // Tapping add while the product field is still empty must be refused with a toast.
        click(R.id.iv_add_product)
        assertEquals("Can not be empty!", ShadowToast.getTextOfLatestToast())

        addProduct("Milk")
        addProduct("Bread")
        // There are two products but still no list name, so creating is refused as well.
        click(R.id.btn_create_list)
        assertEquals("Can not be empty!", ShadowToast.getTextOfLatestToast())

        // Tapping a product row asks for confirmation, and after confirming only Bread is left.
        row(R.id.rv_product_list, 0).performClick()
        confirm(ShadowAlertDialog.getLatestAlertDialog())
        waitUntil { recycler(R.id.rv_product_list).adapter!!.itemCount == 1 }
        assertEquals("Bread", (row(R.id.rv_product_list, 0) as TextView).text.toString())

        // After the reset, a toast text can only come from a new toast, so the assertion shows the
        // refusal happens again while the name is still empty.
        ShadowToast.reset()
        click(R.id.btn_create_list)
        assertEquals("Can not be empty!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tappingRowOpensItsProducts() {
        createList("Party", "Cheese", "Rice")
        click(row(R.id.rv_shopping_list, 0))

        assertEquals("Party", (activity.findViewById<TextView>(R.id.tv_list_title)).text)
        assertEquals("Rice", (row(R.id.rv_products, 1) as TextView).text.toString())
    }

    @Test
    fun addProductSavesItAndRefusesEmptyName() {
        createList("Daily", "Milk")
        click(row(R.id.rv_shopping_list, 0))
        click(R.id.btn_add_product)
        val dialog = ShadowDialog.getLatestDialog()
        // With an empty name, add is refused and the dialog stays open.
        dialog.findViewById<View>(R.id.tv_add).performClick()
        assertEquals("Can not be empty!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.et_add_product).setText("Eggs")
        dialog.findViewById<View>(R.id.tv_add).performClick()
        assertFalse(dialog.isShowing)
        waitUntil { recycler(R.id.rv_products).adapter!!.itemCount == 2 }

        // Going back pops ShoppingListFragment off the back stack. The home row must then show 2
        // products, so the update reached what the home list observes.
        activity.onBackPressed()
        waitUntil { text(row(R.id.rv_shopping_list, 0), R.id.tv_amount) == "2 product" }
    }

    @Test
    fun popupDeleteRemovesListAfterConfirm() {
        createList("Old", "Coffee")
        row(R.id.rv_shopping_list, 0).findViewById<View>(R.id.iv_options).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The delete item is clicked by calling the popup's menu listener directly with that item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.delete))
        confirm(ShadowAlertDialog.getLatestAlertDialog())

        waitUntil { recycler(R.id.rv_shopping_list).adapter!!.itemCount == 0 }
    }

    @Test
    fun listsPersistAcrossRestart() {
        // The comma inside one product name checks that the stored products come back after
        // relaunch as the same two entries.
        createList("Stored", "Apples", "Butter, salted")
        activity = launch()

        assertEquals("2 product", text(row(R.id.rv_shopping_list, 0), R.id.tv_amount))
        click(row(R.id.rv_shopping_list, 0))
        assertEquals("Butter, salted", (row(R.id.rv_products, 1) as TextView).text.toString())
    }

    @Test
    fun converterKeepsEmptyListEmpty() {
        val converter = Converter()
        // An empty list, plain names, and names with backslashes and a comma must each come back
        // unchanged after the round trip.
        assertEquals(emptyList<String>(), converter.toListOfStrings(converter.fromListOfStrings(emptyList())))
        assertEquals(listOf("a", "b"), converter.toListOfStrings(converter.fromListOfStrings(listOf("a", "b"))))
        assertEquals(listOf("a\\", "b,\\c"), converter.toListOfStrings(converter.fromListOfStrings(listOf("a\\", "b,\\c"))))
    }

    @Test
    fun createScreenLoadsBannerAd() {
        click(R.id.btn_new_list)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CreateListFragment

        // The fragment's mAdView must be the very view from the layout, and it must have a
        // listener attached.
        assertTrue(fragment.mAdView === activity.findViewById<AdView>(R.id.adView))
        assertNotNull(fragment.mAdView.adListener)
    }

    /**
     * Starts the launcher activity as a new process would: the database and the ViewModel factory
     * are static singletons that outlive a Robolectric test and its application.
     */
    private fun launch(): MainActivity {
        // Reflection reaches the private static field. The open database is closed before the
        // field is cleared, so the next access builds a new instance over the same storage.
        val instance = ShoppingListDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as ShoppingListDatabase?)?.close()
        instance.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun createList(name: String, vararg products: String) {
        click(R.id.btn_new_list)
        products.forEach { addProduct(it) }
        activity.findViewById<EditText>(R.id.et_list_name).setText(name)
        click(R.id.btn_create_list)
        // The wait is for exactly one row, so this helper suits only a test's first list.
        waitUntil { recycler(R.id.rv_shopping_list).adapter!!.itemCount == 1 }
    }

    private fun addProduct(name: String) {
        activity.findViewById<EditText>(R.id.et_product_name).setText(name)
        click(R.id.iv_add_product)
    }

    private fun confirm(dialog: AlertDialog) {
        // Clicking the positive button runs its handler, and idling then runs any work that
        // handler posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun click(id: Int) = click(activity.findViewById<View>(id))

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun recycler(id: Int): RecyclerView = activity.findViewById(id)

    /**
     * A row exists only once the RecyclerView has laid it out, so the lookup is retried. The view
     * is captured from inside the loop because the lambda can only return a Boolean.
     */
    private fun row(id: Int, position: Int): View {
        var view: View? = null
        waitUntil {
            view = recycler(id).findViewHolderForAdapterPosition(position)?.itemView
            view != null
        }
        return view!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room and AsyncTask work on their own threads; the main looper runs what they post back. */
    private fun waitUntil(condition: () -> Boolean) {
        // It makes up to 500 tries, 10 ms apart, which is roughly five seconds before the test
        // fails. Each try runs pending main-thread tasks first, so results posted from background
        // threads reach the views before the condition is checked.
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not met")
    }
}
