package com.vellanix

import com.google.gson.JsonParser
import com.vellanix.stub.BackendStub
import java.io.File
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

/** Starts the backend stand-in once, at 09:00 India time today, and points RetrofitClient at it. */
object TestBackend {
    val zone: ZoneId = ZoneId.of("Asia/Kolkata")
    val today: LocalDate = LocalDate.now(zone)
    /**
     * "98" + 70000001 gives "9870000001", which is 10 digits. That length holds while the counter
     * stays below 100000000.
     */
    private val mobiles = AtomicInteger(70000000)
    /**
     * This clock is fixed and never advances. daytime swaps in a running clock instead.
     */
    private val nine = Clock.fixed(today.atTime(9, 0).atZone(zone).toInstant(), zone)
    private val hhmm = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)

    /** Each market's open and close times in the seed, which [reset] puts back. */
    private val seedTimes = JsonParser.parseString(File(BackendStub.DEFAULT_SEED).readText()).asJsonObject["markets"].asJsonObject
        .entrySet().flatMap { it.value.asJsonArray }.map { it.asJsonObject }
        .associate { m -> m["game_name"].asString to listOf("open_time", "close_time").map { LocalTime.parse(m[it].asString, hhmm) } }

    val stub: BackendStub by lazy {
        BackendStub.start(0).also {
            it.setClock(nine)
            System.setProperty("vellanix.api.base_url", it.baseUrl())
        }
    }

    /** A 10-digit mobile number (the length the app accepts) no test has used yet. */
    fun newMobile(): String = "98" + mobiles.incrementAndGet()

    /**
     * The screens read the device's real clock. This moves the device's time zone so that its wall
     * time is now between [hour]:00 and [hour]:59, and the stand-in's (running) clock to that same
     * wall time, so that market times set around it hold whatever the hour the test runs at.
     * Returns that time; [reset] undoes it.
     */
    fun daytime(hour: Int = 10): LocalDateTime {
        // Example: hour 10 at 14:xx UTC gives floorMod(-4, 24) = 20, which maps to -4, so
        // UTC-04:00 shows 10:xx. Results run from -9 to +14.
        val hours = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).hour, 24).let { if (it > 14) it - 24 else it }
        val offset = ZoneOffset.ofHours(hours)
        TimeZone.setDefault(TimeZone.getTimeZone(offset))
        stub.setClock(Clock.offset(Clock.system(zone), Duration.ofSeconds(offset.totalSeconds - 19800L)))
        return LocalDateTime.now(offset)
    }

    /** Puts back the device's time zone, the stand-in's 09:00 clock and the seed's market times. */
    fun reset() {
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        stub.setClock(nine)
        seedTimes.forEach { (name, times) -> stub.setMarketTimes(name, times[0], times[1]) }
    }
}
