package io.brivolor.android

import org.junit.Test

class SmokeTest : AppTest() {
    @Test
    fun smoke() {
        app.start()
        println("AFTER START: " + app.texts())
        app.tap("Войти через MAX")
        println("AFTER LOGIN: " + app.texts())
        app.tap("Баланс")
        println("BALANCE: " + app.texts())
    }
}
