package com.vellanix.network

import com.vellanix.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class ProfileApiTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.stub }
    }

    private val api get() = RetrofitClient.apiService

    private fun signUp(): String = runBlocking {
        val mobile = TestBackend.newMobile()
        val reply = api.register(mapOf("name" to "Profile Tester", "mobile" to mobile, "password" to "1234", "firebase_token" to "")).body()!!
        assertTrue(reply.message, reply.success)
        mobile
    }

    @Test
    fun profileShowsTheRegisteredUser() = runBlocking {
        val mobile = signUp()
        val reply = api.getProfile(mapOf("mobile" to mobile)).body()!!
        assertTrue(reply.message, reply.success)
        assertEquals("Profile Tester", reply.data!!.name)
        assertEquals(mobile, reply.data!!.mobile)
        assertEquals("Active", reply.data!!.status)
        assertEquals(TestBackend.today.toString(), reply.data!!.joinedDate)
    }

    @Test
    fun changePasswordChecksTheCurrentOneAndThenLogsInWithTheNewOne() = runBlocking {
        val mobile = signUp()
        val wrong = api.changePassword(mapOf("mobile" to mobile, "old_password" to "9999", "new_password" to "5678")).body()!!
        assertFalse(wrong.success)
        val changed = api.changePassword(mapOf("mobile" to mobile, "old_password" to "1234", "new_password" to "5678")).body()!!
        assertTrue(changed.message, changed.success)
        assertFalse(api.login(LoginRequest(mobile, "1234", null)).body()!!.success)
        assertTrue(api.login(LoginRequest(mobile, "5678", null)).body()!!.success)
    }
}
