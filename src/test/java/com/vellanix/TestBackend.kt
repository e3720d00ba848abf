package com.vellanix

import com.vellanix.stub.BackendStub
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicInteger

/** Starts the backend stand-in once, at 09:00 India time today, and points RetrofitClient at it. */
object TestBackend {
    val zone: ZoneId = ZoneId.of("Asia/Kolkata")
    val today: LocalDate = LocalDate.now(zone)
    private val mobiles = AtomicInteger(70000000)

    val stub: BackendStub by lazy {
        BackendStub.start(0).also {
            it.setClock(Clock.fixed(today.atTime(9, 0).atZone(zone).toInstant(), zone))
            System.setProperty("vellanix.api.base_url", it.baseUrl())
        }
    }

    /** A 10-digit mobile number (the length the app accepts) no test has used yet. */
    fun newMobile(): String = "98" + mobiles.incrementAndGet()
}
