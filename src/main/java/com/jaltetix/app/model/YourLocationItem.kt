package com.jaltetix.app.model

/**
 * The home row that shows and changes the city the lists are for.
 */
class YourLocationItem : Item()
