package rs.brarolix.nearbywiki.room

import androidx.room.TypeConverter

import java.math.BigDecimal

/**
 * Prevents scientific notation in room database for large double numbers.
 * */
class CoordinatesConverter {
    /**
     * BigDecimal keeps the exact binary value, so 0.1 is stored as
     * "0.1000000000000000055511151231257827021181583404541015625".
     */
    @TypeConverter
    fun fromCoordinate(value: Double): String = BigDecimal(value).toPlainString()

    @TypeConverter
    fun coordinatesFromString(value: String) = value.toDouble()
}
