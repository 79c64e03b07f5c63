/*
 * Event names, parameter keys and user-property keys sent to Firebase Analytics, plus the two
 * values reported for the measuring-units property, as chosen by getMeasuringUnitsAsString.
 */
package rs.brarolix.nearbywiki.analitics

const val EVENT_PASSPORT_SEARCH_FOR_LOCATION = "passport_search_for_location"
const val EVENT_PASSPORT_INFO_CLICKED = "passport_info_clicked"
const val EVENT_PASSPORT_FEATURE_RENEWED = "passport_feature_renewed"
const val EVENT_PASSPORT_FEATURE_UNLOCKED = "passport_feature_unlocked"
const val EVENT_METRICS_SWITCHED = "metrics_switched"
const val EVENT_METRICS_SWITCHED_VALUE = "value"
const val USER_PROPERTIES_MEASURING_UNITS = "measuring_units"
const val MEASURING_UNIT_METRIC = "METRIC"
const val MEASURING_UNIT_IMPERIAL = "IMPERIAL"
