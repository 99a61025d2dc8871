package com.jaltetix.app.home

import com.jaltetix.app.JobTest
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : JobTest() {

    @Test
    fun coldStartLoggedOutShowsHomeWithTheServersEvents() {
        val home = startHome()
        assertTrue(home is MainActivity)
        idleUntil("popular and browse rows") {
            texts(home).containsAll(listOf("Summer Festival Weekender", "Stand-up Showcase"))
        }
    }
}
