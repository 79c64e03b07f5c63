/*
 * Binds three settings controls to storage: the radius field writes the int preference "radius" on
 * each valid edit, and the two switches write through UserRepo. Each control is filled from the
 * stored value before its listener is attached, so opening the screen stores nothing and sends no
 * analytics event. The metric switch also reports the new units, both as an event and as a user
 * property.
 */
package rs.brarolix.nearbywiki

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import rs.brarolix.nearbywiki.analitics.EVENT_METRICS_SWITCHED
import rs.brarolix.nearbywiki.analitics.EVENT_METRICS_SWITCHED_VALUE
import rs.brarolix.nearbywiki.analitics.USER_PROPERTIES_MEASURING_UNITS
import rs.brarolix.nearbywiki.analitics.getMeasuringUnitsAsString
import rs.brarolix.nearbywiki.analitics.setUserProperty
import rs.brarolix.nearbywiki.analitics.trackEvent
import rs.brarolix.nearbywiki.data.UserRepo
import rs.brarolix.nearbywiki.utils.PrefsUtils

/**
 * The search radius, the units of the distance texts and the language of the Wikipedia URLs.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val radius = findViewById<EditText>(R.id.editTextRadius)
        // 3000 is shown when no radius has been stored yet.
        radius.setText(PrefsUtils.getInt(this, "radius", 3000).toString())
        radius.doAfterTextChanged { text ->
            // Only radii that the geosearch API accepts are stored.
            val value = text.toString().toIntOrNull()
            // For example, "250" is stored, while "5", "12000" or "abc" set the field's error and
            // leave the stored radius as it was.
            if (value != null && value in MIN_RADIUS..MAX_RADIUS) {
                PrefsUtils.putInt(this, "radius", value)
            } else {
                radius.error = getString(R.string.settings_radius_error)
            }
        }

        val metric = findViewById<CompoundButton>(R.id.switchMetric)
        metric.isChecked = UserRepo.isMetricSystem
        metric.setOnCheckedChangeListener { _, isChecked ->
            UserRepo.setMetricSystem(isChecked)
            val units = getMeasuringUnitsAsString()
            trackEvent(EVENT_METRICS_SWITCHED, Bundle().apply { putString(EVENT_METRICS_SWITCHED_VALUE, units) })
            setUserProperty(USER_PROPERTIES_MEASURING_UNITS, units)
        }

        val systemLanguage = findViewById<CompoundButton>(R.id.switchSystemLanguage)
        systemLanguage.isChecked = UserRepo.isUsingSystemLanguage
        // This switch is only stored; no analytics is sent for it.
        systemLanguage.setOnCheckedChangeListener { _, isChecked -> UserRepo.setSystemLanguage(isChecked) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val MIN_RADIUS = 10
        private const val MAX_RADIUS = 10000

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }
}
