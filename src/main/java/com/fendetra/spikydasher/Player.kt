/*
 * Simulates and draws one round player character that can run, jump, double jump, wall slide and
 * wall jump. Callers set screenWidth, screenHeight, moveLeft and moveRight, call jump on input,
 * then call update once per frame with the platform list before draw. update moves and resolves
 * horizontal collisions first, then applies gravity, wall sliding and vertical collisions, so
 * isOnGround and isWallSliding hold the last frame's result when jump reads them. Every collision
 * test uses getBounds, a hitbox inset 4 from the drawn circle.
 */
package com.fendetra.spikydasher

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.abs

class Player(var x: Float, var y: Float) {
    var velocityY = 0f
    var velocityX = 0f
    var isOnGround = false
    var canDoubleJump = true
    var isWallSliding = false
    var moveLeft = false
    var moveRight = false

    val size = 45f
    private val gravity = 0.8f
    private val jumpStrength = -22f
    private val doubleJumpStrength = -20f
    private val moveSpeed = 6f
    private val maxFallSpeed = 20f
    private val wallSlideSpeed = 2f
    private val wallJumpXForce = 12f
    private val wallThickness = 50f  // The level's side walls, as LevelValidator's

    private var animationFrame = 0
    private var animationTimer = 0
    private var facingRight = true

    /**
     * Both start at 0 and must be set before reset and update: reset centres y on screenHeight,
     * and update clamps x against screenWidth.
     */
    var screenWidth = 0f
    var screenHeight = 0f

    /**
     * Puts the player at x 150, vertically centred, with no motion and a double jump available.
     */
    fun reset() {
        x = 150f
        y = screenHeight / 2f
        velocityY = 0f
        velocityX = 0f
        isOnGround = false
        canDoubleJump = true
        isWallSliding = false
    }

    /**
     * The first matching state wins: ground jump, then wall jump, then double jump; with none
     * available the call does nothing.
     */
    fun jump() {
        when {
            isOnGround -> {
                velocityY = jumpStrength
                isOnGround = false
                canDoubleJump = true
            }
            isWallSliding -> {
                velocityY = jumpStrength * 0.95f
                // Sliding on the left wall means moveLeft is held, so the kick is +12, away from
                // that wall; on the right wall it is -12.
                velocityX = if (moveLeft) wallJumpXForce else -wallJumpXForce
                canDoubleJump = true
                isWallSliding = false
            }
            canDoubleJump -> {
                velocityY = doubleJumpStrength
                canDoubleJump = false
            }
        }
    }

    fun update(platforms: List<Platform>) {
        // A wall jump's kick away from the held direction is faster than running, and it decays
        // like a release until running takes over again.
        if (moveLeft && velocityX <= moveSpeed) {
            velocityX = -moveSpeed
            facingRight = false
        } else if (moveRight && velocityX >= -moveSpeed) {
            velocityX = moveSpeed
            facingRight = true
        } else {
            // After a left-wall jump with moveLeft held, velocityX runs 12, 9.6, 7.68, 6.14, 4.92;
            // at 4.92 the first branch applies and running left at -6 resumes.
            velocityX *= 0.8f
            if (abs(velocityX) < 0.3f) velocityX = 0f
        }

        x += velocityX

        for (platform in platforms) {
            // Bounds are rebuilt each pass because intersect overwrites playerBounds and x may
            // have been pushed by an earlier platform.
            val playerBounds = getBounds()
            val platformBounds = platform.getBounds()

            if (playerBounds.intersect(platformBounds)) {
                if (velocityX > 0) {
                    // Places the hitbox's right edge 5 left of the platform, since the hitbox is
                    // inset 4 and there is 1 extra.
                    x = platformBounds.left - size / 2 - 1
                    velocityX = 0f
                } else if (velocityX < 0) {
                    x = platformBounds.right + size / 2 + 1
                    velocityX = 0f
                }
            }
        }

        // Keeps the whole drawn circle on screen, dropping sideways speed when it hits an edge.
        if (x < size / 2) {
            x = size / 2
            velocityX = 0f
        }
        if (x > screenWidth - size / 2) {
            x = screenWidth - size / 2
            velocityX = 0f
        }

        velocityY += gravity

        // Wall sliding is recomputed every frame; it holds only while falling, airborne, within 10
        // of a side wall and pressing toward it.
        isWallSliding = false
        if (!isOnGround && velocityY > 0) {
            // With wallThickness 50 and size 45, the left-wall zone is x up to 82.5.
            val nearLeftWall = x <= wallThickness + size / 2 + 10 && moveLeft
            val nearRightWall = x >= screenWidth - wallThickness - size / 2 - 10 && moveRight

            if (nearLeftWall || nearRightWall) {
                isWallSliding = true
                // Limits descent to 2 per frame while sliding and refreshes the double jump.
                velocityY = minOf(velocityY, wallSlideSpeed)
                canDoubleJump = true
            }
        }

        if (velocityY > maxFallSpeed) {
            velocityY = maxFallSpeed
        }

        y += velocityY
        // Cleared here and set again only by a landing below, so walking off a platform makes the
        // player airborne.
        isOnGround = false

        for (platform in platforms) {
            val playerBounds = getBounds()
            val platformBounds = platform.getBounds()

            // intersect() shrinks playerBounds to the overlapping area
            if (playerBounds.intersect(platformBounds)) {
                // Moving down, the overlap's bottom moved back by this frame's fall must be no
                // more than 15 below the platform top; deeper overlaps are ignored.
                if (velocityY > 0 && playerBounds.bottom - velocityY <= platformBounds.top + 15) {
                    // The hitbox (inset 4) rests on the top, so next frame's gravity lands again.
                    y = platformBounds.top - size / 2 + 4
                    velocityY = 0f
                    isOnGround = true
                    canDoubleJump = true
                }
                else if (velocityY < 0 && playerBounds.top - velocityY >= platformBounds.bottom - 15) {
                    // The circle's top is set flush with the platform's underside, and velocityY 1
                    // starts the fall at once.
                    y = platformBounds.bottom + size / 2
                    velocityY = 1f
                }
            }
        }

        if (moveLeft || moveRight) {
            animationTimer++
            if (animationTimer > 6) {
                animationFrame = (animationFrame + 1) % 4
                animationTimer = 0
            }
        }
    }

    /**
     * Changes the shared paint's color, style and stroke width, and ends with the style set back
     * to FILL.
     */
    fun draw(canvas: Canvas, paint: Paint) {
        paint.color = Color.parseColor("#F5F5DC")
        paint.style = Paint.Style.FILL
        canvas.drawCircle(x, y, size / 2, paint)

        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        canvas.drawCircle(x, y, size / 2, paint)

        paint.style = Paint.Style.FILL

        // The eye is shifted 5 toward the facing direction, which update sets from the last run
        // input.
        val eyeOffsetX = if (facingRight) 5f else -5f
        val eyeRadius = size / 3.5f

        paint.color = Color.BLACK
        canvas.drawCircle(x + eyeOffsetX, y - 5, eyeRadius, paint)

        paint.color = Color.WHITE
        val pupilOffsetX = if (facingRight) eyeOffsetX - 4 else eyeOffsetX + 4
        canvas.drawCircle(x + pupilOffsetX, y - 8, size / 10, paint)

        paint.color = Color.parseColor("#FF1744")
        canvas.drawCircle(x + eyeOffsetX, y - 5, size / 7, paint)

        paint.color = Color.parseColor("#8B0000")
        paint.style = Paint.Style.FILL
        val smilePath = Path()
        smilePath.moveTo(x - size / 4, y + 10)
        smilePath.quadTo(x, y + size / 3.5f, x + size / 4, y + 10)
        canvas.drawPath(smilePath, paint)

        // The head spikes show only on even frames, so they flicker while running.
        if (animationFrame % 2 == 0) {
            paint.color = Color.parseColor("#FFA500")
            val spike1 = Path()
            spike1.moveTo(x - 10, y - size / 2)
            spike1.lineTo(x, y - size / 2 - 18)
            spike1.lineTo(x + 10, y - size / 2)
            canvas.drawPath(spike1, paint)

            paint.color = Color.parseColor("#FF6347")
            val spike2 = Path()
            spike2.moveTo(x - 6, y - size / 2)
            spike2.lineTo(x, y - size / 2 - 12)
            spike2.lineTo(x + 6, y - size / 2)
            canvas.drawPath(spike2, paint)
        }

        if (isWallSliding) {
            paint.color = Color.parseColor("#80FFFFFF")
            paint.style = Paint.Style.FILL
            // The streak is drawn on the side of the held direction, which is the wall being slid
            // on.
            if (moveLeft) {
                canvas.drawRect(x - size / 2 - 10, y - size / 2, x - size / 2 - 5, y + size / 2, paint)
            } else {
                canvas.drawRect(x + size / 2 + 5, y - size / 2, x + size / 2 + 10, y + size / 2, paint)
            }
        }

        paint.style = Paint.Style.FILL
    }

    /**
     * A new 37-wide square each call, so callers may change it freely.
     */
    fun getBounds(): RectF = RectF(
        x - size / 2 + 4,
        y - size / 2 + 4,
        x + size / 2 - 4,
        y + size / 2 - 4
    )
}
