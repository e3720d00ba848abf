package com.vellanix

import com.vellanix.stub.BackendStub
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

/** Starts the backend stand-in once, at 09:00 India time today, and points RetrofitClient at it. */
object TestBackend {
    val zone: ZoneId = ZoneId.of("Asia/Kolkata")
    val today: LocalDate = LocalDate.now(zone)
    private val mobiles = AtomicInteger(70000000)
    private val nine = Clock.fixed(today.atTime(9, 0).atZone(zone).toInstant(), zone)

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
     * time is now between 10:00 and 11:00, and the stand-in's (running) clock to that same wall time,
     * so that market times set around it hold whatever the hour the test runs at. Returns that time;
     * [resetClocks] undoes it.
     */
    fun daytime(): LocalDateTime {
        val hours = Math.floorMod(10 - ZonedDateTime.now(ZoneOffset.UTC).hour, 24).let { if (it > 14) it - 24 else it }
        val offset = ZoneOffset.ofHours(hours)
        TimeZone.setDefault(TimeZone.getTimeZone(offset))
        stub.setClock(Clock.offset(Clock.system(zone), Duration.ofSeconds(offset.totalSeconds - 19800L)))
        return LocalDateTime.now(offset)
    }

    fun resetClocks() {
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        stub.setClock(nine)
    }
}
