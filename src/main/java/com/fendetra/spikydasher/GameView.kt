package com.fendetra.spikydasher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.sin

/**
 * Main game view using SurfaceView for efficient rendering
 * Implements SurfaceHolder.Callback for thread management
 * Handles game state (menu, playing, complete), rendering, and input
 */
class GameView(context: Context, attributes: AttributeSet) : SurfaceView(context, attributes), SurfaceHolder.Callback {

    private var gameThread: GameThread = GameThread(holder, this)
    private val paint = Paint().apply {
        isAntiAlias = true
    }
    private val levelManager = LevelManager()

    // Game state enumeration
    enum class GameState { MENU, PLAYING, COMPLETE }
    /**
     * Input, update and draw all branch on this value.
     */
    private var gameState = GameState.MENU

    // Game entities
    private val player: Player
    private val platforms = mutableListOf<Platform>()
    private val obstacles = mutableListOf<Obstacle>()
    private val collectibles = mutableListOf<Collectible>()

    // Game progression tracking
    private var collectiblesGathered = 0
    private var startTime = 0L
    private var elapsedTime = 0L
    private var deaths = 0
    /**
     * The best time is kept in milliseconds, and 0 means none recorded.
     */
    private var bestTime: Long = 0  // Best completion time persisted via SharedPreferences
    private var pausedTime = 0L  // Elapsed play time when the surface was destroyed
    private var newBestTime = false  // The last completed run set the best time

    // Touch control button bounds
    private var leftButtonBounds = RectF()
    private var rightButtonBounds = RectF()
    private var jumpButtonBounds = RectF()

    init {
        // Load best time from persistent storage
        val prefs = context.getSharedPreferences("SpikyDasher", Context.MODE_PRIVATE)
        bestTime = prefs.getLong("bestTime", 0)

        holder.addCallback(this)

        // Initialize player at starting position (will be repositioned in surfaceChanged)
        player = Player(200f, 0f)
    }

    /**
     * Called when surface is created - start the game thread
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // A thread starts only once, and the last one ended in surfaceDestroyed.
        gameThread = GameThread(holder, this)
        // A run goes on from the play time it had when the surface went away.
        if (gameState == GameState.PLAYING) startTime = System.currentTimeMillis() - pausedTime
        gameThread.isRunning = true
        gameThread.start()
    }

    /**
     * Called when surface dimensions change - setup level layout
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // The game thread's frame holds the holder's lock, so the level is rebuilt between frames.
        synchronized(holder) {
            // Set screen dimensions
            player.screenHeight = height.toFloat()
            player.screenWidth = width.toFloat()

            // Position player at starting location
            player.y = height - 150f
            player.x = 150f

            // Build level layout
            setupLevel(width, height)
            setupTouchControls(width, height)
        }
    }

    /**
     * Setup level elements - builds platforms, obstacles, and collectibles
     * Validates level to ensure all collectible coins are reachable
     */
    private fun setupLevel(width: Int, height: Int) {
        // surfaceChanged can run more than once, so the lists are emptied first to avoid duplicate
        // entities. Coins already gathered stay gathered.
        val gathered = collectibles.filter { it.isCollected }.map { Pair(it.x, it.y) }
        platforms.clear()
        obstacles.clear()
        collectibles.clear()

        // Create initial level data
        val builder = LevelBuilder(width, height)
        var levelData = levelManager.getCurrentLevelData(builder)

        // Validate level to ensure all collectibles are reachable
        val validator = LevelValidator(width, height)
        // The validator may change spike zones and collectibles, so entities are built only from
        // its returned data.
        levelData = validator.validateAndFix(levelData)

        // Add platforms from level data
        levelData.platforms.forEach { platformData ->
            platforms.add(Platform(
                platformData.x,
                platformData.y,
                platformData.width,
                platformData.height
            ))
        }

        // Add spikes from level data (may have been modified by validator)
        // Generate individual 40px spike obstacles from spike zone definitions
        levelData.spikeZones.forEach { spikeZone ->
            val spikeWidth = 40f

            var spikeX = spikeZone.spikeStartX
            // A zone is split into 40 px spikes starting at spikeStartX. For example, start 300
            // and width 120 give spikes at 300, 340 and 380. A width of 100 gives the same three,
            // and the last one reaches past the zone end to 420. A wall zone's spikes stand one
            // under another from platformY down its wall, at x spikeStartX.
            val alongWall = spikeZone.type == ObstacleType.SPIKE_LEFT || spikeZone.type == ObstacleType.SPIKE_RIGHT
            while (spikeX < spikeZone.spikeStartX + spikeZone.spikeWidth) {
                obstacles.add(Obstacle(
                    if (alongWall) spikeZone.spikeStartX else spikeX,
                    when(spikeZone.type) {
                        // Upward spikes sit on top of the platform surface, so their top edge is
                        // 40 px above platformY. Downward ones start at platformY itself.
                        ObstacleType.SPIKE_UP -> spikeZone.platformY - 40f
                        ObstacleType.SPIKE_DOWN -> spikeZone.platformY
                        ObstacleType.SPIKE_LEFT, ObstacleType.SPIKE_RIGHT -> spikeZone.platformY + spikeX - spikeZone.spikeStartX
                    },
                    spikeZone.type,
                    spikeWidth
                ))
                spikeX += spikeWidth
            }
        }

        // Add collectibles from level data (may have been modified by validator)
        levelData.collectibles.forEach { collectibleData ->
            collectibles.add(Collectible(collectibleData.x, collectibleData.y).apply {
                isCollected = Pair(x, y) in gathered
            })
        }
        // Coins rebuilt elsewhere are to be gathered again, so the count follows the coins.
        collectiblesGathered = collectibles.count { it.isCollected }
    }

    /**
     * Example on a 1920x1080 surface: left arrow x 130..240 and y 890..1000, right arrow x
     * 260..370 at the same height, jump x 1640..1780 and y 860..1000.
     */
    private fun setupTouchControls(width: Int, height: Int) {
        // Virtual joystick setup - Left and Right arrows
        val buttonSize = 110f  // Bigger buttons for easier touch
        val buttonSpacing = 20f
        val margin = 80f
        val leftMargin = 50f

        // Left arrow button - positioned at bottom left
        val leftButtonX = margin + leftMargin
        val leftButtonY = height - buttonSize - margin
        leftButtonBounds = RectF(
            leftButtonX,
            leftButtonY,
            leftButtonX + buttonSize,
            height - margin
        )

        // Right arrow button - positioned next to left
        val rightButtonX = leftButtonX + buttonSize + buttonSpacing
        val rightButtonY = height - buttonSize - margin
        rightButtonBounds = RectF(
            rightButtonX,
            rightButtonY,
            rightButtonX + buttonSize,
            height - margin
        )

        // Jump button - very large at bottom right for easy access
        val jumpButtonSize = 140f
        val jumpMargin = 50f
        // The jump button ends 150 px in from the right edge, the 50 px margin plus the extra 100
        // px.
        val jumpButtonX = width - jumpButtonSize - jumpMargin - 100f  // Extra space from right edge
        val jumpButtonY = height - jumpButtonSize - margin
        jumpButtonBounds = RectF(
            jumpButtonX,
            jumpButtonY,
            width - jumpMargin - 100f,
            height - margin
        )
    }

    /**
     * Called when surface is destroyed - cleanly stop the game thread
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Save current elapsed time if playing
        if (gameState == GameState.PLAYING) {
            // Captures how long the player had been playing at the moment the surface went away.
            pausedTime = System.currentTimeMillis() - startTime
        }

        gameThread.isRunning = false
        var retry = true
        // Blocks until the game thread has exited. An interrupt is only logged and the join is
        // retried, so this method never returns while the thread is still alive.
        while (retry) {
            try {
                gameThread.join()
                retry = false
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handle touch input for multi-touch game controls
     * Supports simultaneous taps and holds for different actions
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Start/restart game from menu or complete screen
                if (gameState == GameState.MENU || gameState == GameState.COMPLETE) {
                    startGame()
                    return true
                }

                // Multi-touch game controls - handle primary pointer
                val pointerIndex = event.actionIndex
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)

                // Primary pointer down
                if (leftButtonBounds.contains(x, y)) {
                    player.moveLeft = true
                }
                if (rightButtonBounds.contains(x, y)) {
                    player.moveRight = true
                }
                if (jumpButtonBounds.contains(x, y)) {
                    // Jump fires only when a finger goes down on the button. Sliding onto it in
                    // ACTION_MOVE does not jump.
                    player.jump()
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Additional pointer (finger) down
                val pointerIndex = event.actionIndex
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)

                if (leftButtonBounds.contains(x, y)) {
                    player.moveLeft = true
                }
                if (rightButtonBounds.contains(x, y)) {
                    player.moveRight = true
                }
                if (jumpButtonBounds.contains(x, y)) {
                    player.jump()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (gameState != GameState.PLAYING) return true

                // Handle sliding between buttons - check all active pointers
                var anyLeftPressed = false
                var anyRightPressed = false

                // Movement flags are rebuilt from every active pointer, so sliding a finger off an
                // arrow releases it and sliding onto the other arrow presses that one.
                for (i in 0 until event.pointerCount) {
                    val x = event.getX(i)
                    val y = event.getY(i)

                    if (leftButtonBounds.contains(x, y)) anyLeftPressed = true
                    if (rightButtonBounds.contains(x, y)) anyRightPressed = true
                }

                // Update movement based on all pointers
                player.moveLeft = anyLeftPressed
                player.moveRight = anyRightPressed
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                if (gameState != GameState.PLAYING) return true

                // A pointer is lifting - release the button under it
                val liftingPointerIndex = event.actionIndex
                val liftX = event.getX(liftingPointerIndex)
                val liftY = event.getY(liftingPointerIndex)

                if (leftButtonBounds.contains(liftX, liftY)) {
                    player.moveLeft = false
                }
                if (rightButtonBounds.contains(liftX, liftY)) {
                    player.moveRight = false
                }

                // Check if we're still holding any buttons
                var stillLeft = false
                var stillRight = false

                // pointerCount still includes the lifting pointer during UP events, so it is
                // skipped to avoid counting it as still held.
                for (i in 0 until event.pointerCount) {
                    if (i == liftingPointerIndex) continue // Skip the one lifting

                    val x = event.getX(i)
                    val y = event.getY(i)

                    if (leftButtonBounds.contains(x, y)) stillLeft = true
                    if (rightButtonBounds.contains(x, y)) stillRight = true
                }

                // Stop movement if that button isn't held by another pointer
                if (!stillLeft) player.moveLeft = false
                if (!stillRight) player.moveRight = false
            }

            // On cancel no pointer is trustworthy any more, so both directions are cleared. Jump
            // needs no reset because it is not held.
            MotionEvent.ACTION_CANCEL -> {
                // Touch cancelled - reset everything
                player.moveLeft = false
                player.moveRight = false
            }
        }
        return true
    }

    /**
     * Only collectibles are reset. Platforms and spikes come from the last setupLevel and stay
     * unchanged.
     */
    private fun startGame() {
        gameState = GameState.PLAYING
        deaths = 0
        collectiblesGathered = 0
        startTime = System.currentTimeMillis()
        pausedTime = 0L  // Reset paused time for new game
        resetPlayerPosition()

        // Reset all collectibles
        collectibles.forEach { it.isCollected = false }
    }

    /**
     * Update game state - called by GameThread
     * Handles physics, collision detection, and game logic
     */
    fun update() {
        when (gameState) {
            GameState.PLAYING -> {
                // Update player physics and movement
                player.update(platforms)

                // Update collectible animations
                collectibles.forEach { it.update() }

                // Check if player collected any coins
                collectibles.forEach { collectible ->
                    if (collectible.checkCollision(player)) {
                        collectible.isCollected = true
                        collectiblesGathered++

                        // All coins collected - game complete!
                        if (collectiblesGathered == collectibles.size) {
                            // Completion is only checked right after a pickup, so a level with no
                            // collectibles never reaches COMPLETE. The final time is taken here,
                            // and the guard further down keeps it from being overwritten in this
                            // frame.
                            elapsedTime = System.currentTimeMillis() - startTime

                            // Update best time if this is a new record
                            newBestTime = bestTime == 0L || elapsedTime < bestTime
                            if (newBestTime) {
                                bestTime = elapsedTime
                                // Persist best time to storage
                                val prefs = context.getSharedPreferences("SpikyDasher", Context.MODE_PRIVATE)
                                prefs.edit().putLong("bestTime", bestTime).apply()
                            }

                            gameState = GameState.COMPLETE
                        }
                    }
                }

                // Check for player death (spike collision or falling off screen)
                if (checkObstacleCollision() || player.y > height + 100) {
                    deaths++
                    resetPlayerPosition()
                    // Note: Collectibles are NOT reset on death - progress is preserved
                }

                // Keep the final time once the level is complete
                if (gameState == GameState.PLAYING) {
                    // Once COMPLETE, elapsedTime keeps the value from the finishing frame so the
                    // completion screen shows the final time.
                    elapsedTime = System.currentTimeMillis() - startTime
                }
            }

            GameState.MENU -> {
                collectibles.forEach { it.update() }
            }

            GameState.COMPLETE -> {
                // Nothing to update on the completion screen
            }
        }
    }

    private fun checkObstacleCollision(): Boolean {
        // RectF.intersect needs positive overlap area, so rectangles that only share an edge do
        // not kill the player.
        val playerBounds = player.getBounds()

        obstacles.forEach { obstacle ->
            if (obstacle.getBounds().intersect(playerBounds)) {
                return true
            }
        }
        return false
    }

    /**
     * Uses the same start spot as surfaceChanged, 150 px from the left and 150 px above the
     * bottom, so respawn and first spawn match.
     */
    private fun resetPlayerPosition() {
        player.x = 150f
        player.y = height - 150f
        player.velocityX = 0f
        player.velocityY = 0f
        player.isOnGround = false  // Let physics handle ground detection
    }

    /**
     * Render the game - called by GameThread
     * Draws different screens based on game state
     */
    override fun draw(canvas: Canvas) {
        // The shared Paint is mutable. Each drawing routine sets the style, color, size and
        // alignment it needs instead of relying on what the previous one left.
        super.draw(canvas)

        // Always use near-black background
        canvas.drawColor(Color.parseColor("#0a0a0a"))

        when (gameState) {
            GameState.MENU -> {
                drawMenu(canvas)
            }

            GameState.PLAYING -> {
                // Draw all game objects
                platforms.forEach { it.draw(canvas, paint) }
                obstacles.forEach { it.draw(canvas, paint) }
                collectibles.forEach { it.draw(canvas, paint) }
                player.draw(canvas, paint)
                drawHUD(canvas)
                drawControls(canvas)
            }

            GameState.COMPLETE -> {
                drawComplete(canvas)
            }
        }
    }

    /**
     * Draw the main menu screen
     * Shows title, "tap to start" prompt, best time, and instructions
     */
    private fun drawMenu(canvas: Canvas) {
        // Draw background level elements
        platforms.take(15).forEach { it.draw(canvas, paint) }
        obstacles.take(10).forEach { it.draw(canvas, paint) }
        collectibles.take(10).forEach { it.draw(canvas, paint) }

        // Dim overlay for text readability
        paint.color = Color.parseColor("#DD000000")
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // Title
        paint.color = Color.parseColor("#9ACD32")
        paint.textSize = 120f
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        // Filled title text
        paint.style = Paint.Style.FILL
        canvas.drawText("SPIKY", width / 2f, height / 3f - 50, paint)
        canvas.drawText("DASHER", width / 2f, height / 3f + 70, paint)

        // Stroke effect
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 6f
        paint.color = Color.parseColor("#556B2F")
        canvas.drawText("SPIKY", width / 2f, height / 3f - 50, paint)
        canvas.drawText("DASHER", width / 2f, height / 3f + 70, paint)

        paint.style = Paint.Style.FILL

        // Tap to start with pulse effect
        val pulseAlpha = (128 + 127 * sin(System.currentTimeMillis() / 300.0)).toInt()
        paint.color = Color.WHITE
        paint.alpha = pulseAlpha
        paint.textSize = 60f
        canvas.drawText("TAP TO START", width / 2f, height / 2f + 100, paint)

        // Alpha is restored so that later text drawn with this Paint is not faded.
        paint.alpha = 255

        // Show best time
        paint.textSize = 45f
        paint.color = Color.parseColor("#FFD700")
        if (bestTime > 0) {
            // Shown as minutes:seconds:hundredths. For example, 83456 ms becomes 01:23:45.
            val minutes = (bestTime / 1000 / 60).toInt()
            val seconds = (bestTime / 1000 % 60).toInt()
            val centiseconds = ((bestTime % 1000) / 10).toInt()
            canvas.drawText(
                "Best Time: %02d:%02d:%02d".format(minutes, seconds, centiseconds),
                width / 2f,
                height / 2f + 200,
                paint
            )
        }

        // Instructions
        paint.color = Color.WHITE
        paint.textSize = 35f
        canvas.drawText("Collect all ${collectibles.size} coins!", width / 2f, height - 220f, paint)

        paint.textSize = 30f
        paint.alpha = 200
        canvas.drawText("Use wall jumps & double jumps", width / 2f, height - 170f, paint)
        canvas.drawText("Avoid deadly spikes!", width / 2f, height - 130f, paint)

        paint.alpha = 255
        paint.textSize = 25f
        paint.alpha = 150
        canvas.drawText("by Alex Tester", width / 2f, height - 60f, paint)
        paint.alpha = 255
    }

    /**
     * Draw the heads-up display during gameplay
     * Shows time, deaths, and progress
     */
    private fun drawHUD(canvas: Canvas) {
        paint.typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)

        // Left side - Deaths
        paint.color = Color.WHITE
        paint.textSize = 40f
        paint.textAlign = Paint.Align.LEFT
        canvas.drawText("DEATHS", 60f, 60f, paint)

        paint.textSize = 50f
        canvas.drawText("$deaths", 60f, 110f, paint)

        // Coins collected
        paint.textSize = 35f
        paint.color = Color.parseColor("#00FF00")
        canvas.drawText("Coins: $collectiblesGathered / ${collectibles.size}", 60f, 160f, paint)

        // Right side - Time
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.RIGHT
        paint.textSize = 40f
        canvas.drawText("TIME", width - 60f, 60f, paint)

        paint.textSize = 50f
        // Same layout as the best time. For example, 125010 ms shows as 02:05:01.
        val minutes = (elapsedTime / 1000 / 60).toInt()
        val seconds = (elapsedTime / 1000 % 60).toInt()
        val centiseconds = ((elapsedTime % 1000) / 10).toInt()
        canvas.drawText(
            "%02d:%02d:%02d".format(minutes, seconds, centiseconds),
            width - 60f,
            110f,
            paint
        )

        // Best time below current time
        paint.textSize = 35f
        paint.color = Color.parseColor("#FFD700")
        if (bestTime > 0) {
            val bestMinutes = (bestTime / 1000 / 60).toInt()
            val bestSeconds = (bestTime / 1000 % 60).toInt()
            val bestCentiseconds = ((bestTime % 1000) / 10).toInt()
            canvas.drawText(
                "Best: %02d:%02d:%02d".format(bestMinutes, bestSeconds, bestCentiseconds),
                width - 60f,
                160f,
                paint
            )
        } else {
            canvas.drawText("Best: --:--:--", width - 60f, 160f, paint)
        }

        // Bottom center - objective
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 30f
        paint.alpha = 200
        canvas.drawText("Collect all coins for best time!", width / 2f, height - 40f, paint)
        canvas.drawText("double jump / wall sliding", width / 2f, height - 10f, paint)
        paint.alpha = 255
    }

    /**
     * Draw touch control buttons
     * Shows left arrow, right arrow, and jump button with visual feedback
     */
    private fun drawControls(canvas: Canvas) {
        // Golden yellow controls - video game style
        val buttonRadius = 15f
        val iconOffsetY = 18f  // Slightly higher baseline for better centering

        // Left button - background fill
        paint.style = Paint.Style.FILL
        paint.color = if (player.moveLeft) {
            // The 60 alpha prefix makes the fill more opaque than the 40 used when the button is
            // idle.
            Color.parseColor("#60FFD700")  // Brighter when pressed
        } else {
            Color.parseColor("#40FFD700")  // Semi-transparent
        }
        canvas.drawRoundRect(leftButtonBounds, buttonRadius, buttonRadius, paint)

        // Left button - border outline
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        paint.color = if (player.moveLeft) {
            Color.parseColor("#FFD700")  // Bright gold
        } else {
            Color.parseColor("#B8860B")  // Darker gold
        }
        canvas.drawRoundRect(leftButtonBounds, buttonRadius, buttonRadius, paint)

        // Left button - arrow symbol
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = 50f
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val centerX = leftButtonBounds.centerX()
        val centerY = leftButtonBounds.centerY()
        canvas.drawText("◄", centerX, centerY + iconOffsetY, paint)

        // Right button - background fill
        paint.color = if (player.moveRight) {
            Color.parseColor("#60FFD700")  // Brighter when pressed
        } else {
            Color.parseColor("#40FFD700")  // Semi-transparent
        }
        canvas.drawRoundRect(rightButtonBounds, buttonRadius, buttonRadius, paint)

        // Right button - border outline
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        paint.color = if (player.moveRight) {
            Color.parseColor("#FFD700")  // Bright gold
        } else {
            Color.parseColor("#B8860B")  // Darker gold
        }
        canvas.drawRoundRect(rightButtonBounds, buttonRadius, buttonRadius, paint)

        // Right button - arrow symbol
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = 50f
        canvas.drawText("►", rightButtonBounds.centerX(), rightButtonBounds.centerY() + iconOffsetY, paint)

        // Jump button - positioned at bottom right
        paint.color = Color.parseColor("#40FFD700")

        canvas.drawRoundRect(jumpButtonBounds, 20f, 20f, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        paint.color = Color.parseColor("#FFD700")
        canvas.drawRoundRect(jumpButtonBounds, 20f, 20f, paint)

        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = 60f
        // The arrow glyph is drawn on a text baseline, so it is shifted down by 20 px to look
        // centered in the button.
        canvas.drawText("▲", jumpButtonBounds.centerX(), jumpButtonBounds.centerY() + 20, paint)

        paint.style = Paint.Style.FILL
    }

    /**
     * Draw the level completion screen
     * Shows final time, deaths, and best time comparison
     */
    private fun drawComplete(canvas: Canvas) {
        // Draw the level one last time
        platforms.forEach { it.draw(canvas, paint) }
        player.draw(canvas, paint)

        // Dim overlay
        paint.color = Color.parseColor("#DD000000")
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // Victory message
        paint.color = Color.parseColor("#FFD700")
        paint.textSize = 100f
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        // Filled text
        paint.style = Paint.Style.FILL
        canvas.drawText("COMPLETE!", width / 2f, height / 3f, paint)

        // Stroke effect
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 6f
        paint.color = Color.parseColor("#B8860B")
        canvas.drawText("COMPLETE!", width / 2f, height / 3f, paint)

        paint.style = Paint.Style.FILL

        // Stats
        paint.color = Color.WHITE
        paint.textSize = 50f
        val minutes = (elapsedTime / 1000 / 60).toInt()
        val seconds = (elapsedTime / 1000 % 60).toInt()
        val centiseconds = ((elapsedTime % 1000) / 10).toInt()
        canvas.drawText(
            "Time: %02d:%02d:%02d".format(minutes, seconds, centiseconds),
            width / 2f,
            height / 2f - 40,
            paint
        )
        canvas.drawText("Deaths: $deaths", width / 2f, height / 2f + 30, paint)

        // Show if this is a new best time
        paint.color = Color.parseColor("#00FF00")
        paint.textSize = 45f
        // Set by update when this run beat the best time; a run that only equals it is no record.
        if (newBestTime) {
            canvas.drawText("NEW BEST TIME!", width / 2f, height / 2f + 100, paint)
        } else {
            val bestMinutesComp = (bestTime / 1000 / 60).toInt()
            val bestSecondsComp = (bestTime / 1000 % 60).toInt()
            val bestCentisComp = ((bestTime % 1000) / 10).toInt()
            canvas.drawText(
                "Best: %02d:%02d:%02d".format(bestMinutesComp, bestSecondsComp, bestCentisComp),
                width / 2f,
                height / 2f + 100,
                paint
            )
        }

        // Play again prompt with pulse
        val pulseAlpha = (128 + 127 * sin(System.currentTimeMillis() / 300.0)).toInt()
        paint.color = Color.WHITE
        paint.alpha = pulseAlpha
        paint.textSize = 50f
        canvas.drawText("TAP TO PLAY AGAIN", width / 2f, height - 150f, paint)
        paint.alpha = 255
    }
}
