/*
 * Runs a slingshot-style launcher and the particle trail the launched body leaves. Before any
 * shot, onKey rotates the aim and changes the pull-back. updateRope then repositions the rope and
 * the body, and relaxChain rebuilds the drawn rope. On release the body is fired. onAction then
 * handles steering and a one-time ability chosen by the character type. Each frame, update nudges
 * the body's velocity and grows, scrolls or shrinks a ten-slot ring of trail points, and draw
 * renders that ring from a five-frame sprite strip. The static aim fields spinAngle, spinStep,
 * rollOffset and phase are shared by every instance. The fields startPt, endPoint, chainPoints,
 * body, radius and ropeLength are not created here and must be set before reset, onKey or update
 * run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import pl.ctsms.zwierzaki.ZwierzakiMidlet;

// Aiming rope, launch and movement trail of the player's body.
public final class SpriteTrail
{
	/**
	 * Steering flags set by onAction. update reads them to push the body, and randomizeVelocity
	 * reads them to aim new trail particles. Within each pair (up/down, left/right) onAction keeps
	 * only one of the two set.
	 */
	public boolean movingUp;
	public boolean movingDown;
	public boolean movingRight;
	public boolean movingLeft;
	/**
	 * While false, update leaves the trail alone and draw paints nothing.
	 */
	private boolean active;
	
	/**
	 * Each update, every held direction changes the velocity by forceScale * 0.05, so the default
	 * of 100 gives 5 units per frame.
	 */
	public float forceScale;
	
	/**
	 * Zero means the trail is growing; any other value makes update drop one slot per frame until
	 * the trail resets.
	 */
	public static int phase;
	
	/**
	 * Counts updates while the trail is active; under bullet time only every third tick samples a
	 * new point.
	 */
	private int frameTick;
	
	public PhysicsBody body;
	
	public Vector2[] trailPoints;
	public Vector2[] trailVelocities;		
		
	public Image bodyImage;
	public Image shadeImage;

	/**
	 * headIndex is the last filled slot while the trail grows. Once the trail is full, ringIndex
	 * is the next slot to overwrite.
	 */
	private int ringIndex;
	private int headIndex;
	public GameScene2 game;
	
	private int frameHeight;
	private int frameWidth;
	
	public SpriteTrail(GameScene2 _game)
	{
		game = _game;
		
		if( spriteImage == null )
		{
			spriteImage = ImageUtils.loadImage( "trail" );
		}
		// the trail sprite holds its animation frames side by side
		int frameCount = 5;
		// For example, a strip 100 px wide gives 20 px frames.
		frameWidth = spriteImage.getWidth() / frameCount;
		frameHeight = spriteImage.getHeight();
		
		// draw's modulo 10 and its constant 9 assume exactly ten slots.
		trailPoints = new Vector2[10];
		trailVelocities = new Vector2[10];
		frameTick = 0;
		
		for( int i = 0 ; i < trailPoints.length ; i++ )
		{   // tworze trailPoints i velocities
			trailPoints[i] = new Vector2();
			trailVelocities[i] = new Vector2();
		}
		
		ringIndex = 0;
		headIndex = 0;	

		anchor = new Vector2();
		displacement = 0.0f;
		// Caps |displacement| = |2 * rollOffset|, so rollOffset stays within -20..0.
		maxStep = 40;
		jumpHeight = 11.0f;
		
		// trail colour depends on the level group
		int rainbowElementColour = 0;
		// Levels 1–10 fall in group 0, levels 11–20 in group 1, and so on up to 41–50 in group 4;
		// any other group keeps colour 0.
		switch( ( ZwierzakiMidlet.currentLevel - 1 ) / 10 )
		{
			case 0:
				rainbowElementColour = 0xFFE4C96B;
			break;

			case 1:
				rainbowElementColour = 0xFFCC0099;
			break;
			
			case 2:
				rainbowElementColour = 0xFF64BBCE;
			break;
			
			case 3:
				rainbowElementColour = 0xFF33FF00;
			break;
			
			case 4:
				rainbowElementColour = 0xFFCCCCCC;
			break;
		}
		bodyImage = ImageUtils.createCircleImage( 3, rainbowElementColour );
		shadeImage = ImageUtils.createCircleImage( 1, rainbowElementColour );
		
		// Without extras, the static aim state left by an earlier instance is cleared.
		if( !GameScene.extrasAvailable )
		{
			spinAngle = 0.0f;
			spinAngle = 0.0f;
			rollOffset = 0;	
		}
		forceScale = 100;
	}
	
	public static Image spriteImage;	
	
	public float jumpHeight;
	public float displacement;
	public static float spinAngle;
	
	public static int spinStep;
	
	public Matrix2D orientation = new Matrix2D();
	
	public float kickPower = 0.0f;
	
	public int radius;
	public int ropeLength;
	public int maxStep;
	
	public Vector2 startPt;
	
	public Vector2 anchor;  // pivot
	
	public boolean levelCompleted;
	
	public final void raiseJump()
	{
		jumpHeight = 12.0f;
	}
		
	public int[][] chainPoints;
	/**
	 * Puts every chain point on one scaled position, so the rope is drawn with zero length.
	 */
	private void setChainTarget( float _x, float _y )
	{
		chainPoints[0][0] = (int)( _x * PhysicsBody.scale );
		chainPoints[0][1] = (int)( _y * PhysicsBody.scale );
		for( int i = 1 ; i < chainPoints.length ; i++ )
		{
			chainPoints[i][0] = chainPoints[0][0];
			chainPoints[i][1] = chainPoints[0][1];
		}
	}
	
	/**
	 * Pins both rope ends, then fills the points in between by repeated midpoint subdivision. With
	 * nine points, n starts at 8. The first pass fills point 4, the second fills 2 and 6, and the
	 * third fills 1, 3, 5 and 7. So exactly 2^3 + 1 points get every slot filled.
	 */
	public final void relaxChain()
	{
		int sh, offset;
		int n;
		chainPoints[0][0] = (int)( startPt.x * PhysicsBody.scale );
		chainPoints[0][1] = (int)( startPt.y * PhysicsBody.scale );
		chainPoints[chainPoints.length-1][0] = (int)( endPoint.x * PhysicsBody.scale );
		chainPoints[chainPoints.length-1][1] = (int)( endPoint.y * PhysicsBody.scale );
		n = chainPoints.length-1;
		
		for(int i = 0; i < 3; i++)
		{
			n >>= 1;
			sh = n << 1;
			for(int j = 0; j < (1 << i); j++)
			{
				offset = n + j * sh;
				// znajdz srodek
				chainPoints[offset][0] = ( chainPoints[offset-n][0] + chainPoints[offset+n][0] ) >> 1;
				chainPoints[offset][1] = ( chainPoints[offset-n][1] + chainPoints[offset+n][1] ) >> 1;
			}
		}
	}
	
	public static int rollOffset;
	
	public final void reset( boolean _paint )  
	{
		levelCompleted = false;
		spinAngle = 0.0f;
		
		spinStep = 0;
		
		// This is a full pull-back of ropeLength. For example, 30 gives a displacement of -30 and
		// a rollOffset of -15; an odd length loses one unit when drawAt later doubles rollOffset.
		displacement = -ropeLength;
		rollOffset = (int)( displacement / 2.0f );
		
		orientation.setIdentity();
		// Matches updateRope under the identity orientation: anchor + radius * (0,1) + ropeLength
		// * (1,0).
		startPt.set( anchor.x + ropeLength, anchor.y + radius );
		endPoint.set( startPt );
		
		game.drawLauncher( 1.0f, 0.0f, (int)( displacement ), _paint );
		
		setChainTarget( startPt.x, startPt.y );
	}
	
	public final void drawAt( boolean _paint )
	{
		// Rebuilds displacement from rollOffset so the two stay in step.
		displacement =  2 * rollOffset;
		
		game.drawLauncher( orientation.m00, orientation.m10, (int)( displacement ), _paint );
	}
	
	/**
	 * Codes -4 and -3 change the pull-back, -2 and -1 rotate the aim, and -5 fires. Every aim
	 * change reruns updateRope and relaxChain and redraws.
	 */
	public final void onKey( int _cKey )
	{
		switch( _cKey )
		{
			case -5:
				// With no pull-back there is no shot.
				if( displacement == 0 )
				{
					return;
				}
				
				// launch speed grows with the pull-back distance
				kickPower = -displacement * jumpHeight;
				
				game.ball.setPositionVector( body.position );
				body.setVelocity(
					( kickPower ) * orientation.m00,
					( kickPower ) * orientation.m10
				);
							
				game.setState( 5, -1 );
				
				active = true;
				phase = 0;
				
				drawAt( false );
				
				setChainTarget( startPt.x, startPt.y );
			break;
						
			case -4:
				// Moving toward slack stops at rollOffset 0.
				if( rollOffset >= 0 )
				{
					return;
				}
				rollOffset++;
				float disp;
				// The step is undone when it would pass maxStep. With maxStep 40, rollOffset -20
				// gives 40 and is kept, while -21 gives 42 and is reverted.
				if( Math.abs( ( disp = 2 * rollOffset ) ) <= maxStep )
				{
					displacement = disp;
					updateRope();
					
					relaxChain();
				}
				else
				{
					rollOffset--;
				}
				game.drawLauncher( orientation.m00, orientation.m10, (int)( displacement ), true );
				
				if( !GameScene.trajectoryAvailable )
				{
					return;
				}
				game.computeTrajectory();
			break;
						
			case -3:
				if( Math.abs( ( disp = 2 * ( --rollOffset ) ) ) <= maxStep )
				{
					displacement = disp;
					updateRope();
					
					relaxChain();
				}
				else
				{
					rollOffset++;
				}
				game.drawLauncher( orientation.m00, orientation.m10, (int)( displacement ), true );
				
				if( !GameScene.trajectoryAvailable )
				{
					return;
				}
				game.computeTrajectory();
			break;
						
			case -2:
				// Each step is pi/40 (4.5°). This side stops at spinStep -15, because -14 still
				// passes the check. The -1 key stops at 13, so the aim ranges from -67.5° to
				// 58.5°.
				if( spinStep < -14 )
				{
					return;
				}
				spinAngle = --spinStep * 0.07853982f;
				
				orientation.setRotation( spinAngle );
				updateRope();
				
				relaxChain();
				
				game.drawLauncher( orientation.m00, orientation.m10, (int)( displacement ), true );
				
				if( !GameScene.trajectoryAvailable )
				{
					return;
				}
				game.computeTrajectory();
			break;
						
			case -1:
				if( spinStep > 12 )
				{
					return;
				}
				spinAngle = ++spinStep * 0.07853982f;
				orientation.setRotation( spinAngle );
				updateRope();					
				
				relaxChain();
				
				game.drawLauncher( orientation.m00, orientation.m10, (int)( displacement ), true );
				
				if( !GameScene.trajectoryAvailable )
				{
					return;
				}
				game.computeTrajectory();
			break;
		}
	}
	
	private void updateRope()
	{
		// The pivot is anchor + radius along the second column + ropeLength along the first.
		// startPt keeps the pivot, and the body sits displacement further along the first column,
		// which is behind the pivot when the pull-back is negative.
		endPoint.set( anchor.x, anchor.y );  // w srodku uskoka
		endPoint.add( orientation.m01 * radius, orientation.m11 * radius );
		endPoint.add( orientation.m00 * ropeLength, orientation.m10 * ropeLength );  // przestawiamy uskok do punktu nivotu linki
		
		startPt.set( endPoint );// punkt startowy
		endPoint.add( displacement * orientation.m00, displacement * orientation.m10 );
		body.setPositionVector( endPoint );
	}
	
	public Vector2 endPoint;
	public final void onAction( int _cKey, boolean _action )
	{
		if( GameScene.steeringAvailable )
		{
			switch( _cKey )
			{
				case -4:
					// The trail restarts only on the first press of a direction, not on repeats.
					if( !movingLeft )
					{
						launch( -65.0f, 0 );
					}
					movingLeft = true;
					movingRight = false;
					active = true;
					phase = 0;
				break;
				
				case -3:
					if( !movingRight )
					{
						launch( 65.0f, 0 );
					}
					movingRight = true;
					movingLeft = false;
					active = true;
					phase = 0;
				break;
				
				case -2:
					if( !movingDown )
					{
						launch( 0, -65.0f );
					}
					movingDown = true;
					movingUp = false;
					active = true;
					phase = 0;
				break;
				
				case -1:
					if( !movingUp )
					{
						launch( 0, 65.0f );
					}
					movingUp = true;
					movingDown = false;
					active = true;
					phase = 0;
				break;
			}
		}
		// Only a -5 press before the game is over triggers an ability. Each branch sets isOver, so
		// the ability fires once.
		if( _cKey != -5 || !_action || game.isOver )
		{
			return;
		}
		
		switch( game.characterType )
		{
			case  3:
				game.bricksFlying = true;
							
				// The fan starts at 189° and steps by pi/10 (18°), so the ten bricks span 189° to
				// 351°.
				float angle = 3.2986724f;
				game.bricks = new Ball[10];
				for( int i = 0 ; i < game.bricks.length ; i++ )
				{
					game.bricks[i] = new Ball( 2, 0 );
					game.bricks[i].setPositionVector( game.ball.position );
					game.bricks[i].setVelocity(
						140.0f * MathUtils.cos( angle ),
						-140.0f * MathUtils.sin( angle )
					);
					
					angle += 0.31415927f;
				}
				
				for( int i = 0 ; i < game.bricks.length ; i++ )
				{
					// Added after the fan is built, so the bricks inherit the ball's motion.
					game.bricks[i].velocity.add( game.ball.velocity );
				}
												
				game.background = new Vector2( game.ball.velocity );
							
				// The vertical velocity is forced to zero or negative.
				game.ball.setVelocity( game.ball.velocity.x, -Math.abs( game.ball.velocity.y ) );
				game.ball.setImage( ImageUtils.loadImage( GameScene2.characterNames[3] + "4" ) );
				
				game.world.allocateSlots( 10 );
							
				game.aimAt( game.ball.position.x, game.bricks[0].position.y );
				game.isOver = true;
				break;
							
			case 4:
				// This default direction is used only for the spin sign when there are no bodies;
				// the velocity is then left untouched.
				Vector2 smallestVector = new Vector2( 1, 0 );
				if( game.bodies != null && game.bodies.length > 0 )
				{
					Vector2 newVector = new Vector2();
					smallestVector.set(
						game.bodies[0].position.x - game.ball.position.x,
						game.bodies[0].position.y - game.ball.position.y
					);
					// Comparing squared lengths picks the nearest body without square roots. The
					// ball keeps its speed but turns toward that body.
					float smallestLengthSq = smallestVector.lengthSquared();
					for( int i = 1 ; i < game.bodies.length ; i++ )
					{
						newVector.set(
							game.bodies[i].position.x - game.ball.position.x,
							game.bodies[i].position.y - game.ball.position.y
						);
						float lengthSq = newVector.lengthSquared();
						if( lengthSq < smallestLengthSq )
						{
							smallestLengthSq = lengthSq;
							smallestVector.set( newVector );
						}
					}
					smallestVector.normalize();
					
					float ballVelSize = game.ball.velocity.length();
					game.ball.velocity.setScaled( ballVelSize, smallestVector );
				}
				// The spin is 5 turns (about 31.4 rad), with its sign taken from the direction's x
				// through signOrPositive.
				float ballSpin = MathUtils.signOrPositive( smallestVector.x ) * 5 * 6.2831855f;
				game.ball.angularVelocity = ballSpin;
				game.isOver = true;
			break;
							
			case 2:
				// Keeps the direction and sets the speed to 600.
				game.ball.velocity.normalize();
				float crazySpeed = 600;
				game.ball.velocity.scale( crazySpeed );
				game.isOver = true;
			break;
			
			case 0:
				// The first enemy is placed ballSize below the ball and given the ball's velocity
				// plus 100 in y.
				game.enemies[0].setPosition( game.ball.position.x, game.ball.position.y + game.ballSize );
				game.enemies[0].setVelocity( game.ball.velocity.x, game.ball.velocity.y + 100 );
				game.ball.setVelocity( game.ball.velocity.x, -Math.abs( game.ball.velocity.y ) );
				game.aiming = false;
				game.canShoot = true;
				game.aimAt( (float)game.aimArrow.x, (float)( game.aimArrow.y - game.ballSize ) );
				game.isOver = true;
			break;
		}
					
		if( game.isOver )
		{
			// Blocks further input and vibrates for 100 ms when vibration is on.
			GameScreen.inputLocked = true;
			if( ZwierzakiMidlet.vibrationOn )
			{
				ZwierzakiMidlet.display.vibrate( 100 );
			}
		}

	}
	
	public final void update()
	{
		// Every later step dereferences body.
		if( body == null )
		{
			return;
		}
					
		if( GameScene.steeringAvailable )
		{
			if( movingUp )
			{
				body.velocity.add( 0, -forceScale * 0.05f );
			}
			else if( movingDown )
			{
				body.velocity.add( 0, forceScale * 0.05f );
			}
			if( movingRight )
			{
				body.velocity.add( -forceScale * 0.05f, 0 );
			}
			else if( movingLeft )
			{
				body.velocity.add( forceScale * 0.05f, 0 );
			}
		}
						
		if( active )
		{
			frameTick++;
			
			// While the trail grows, headIndex climbs to 9. After that, ringIndex overwrites the
			// oldest slot in a cycle.
			if( phase == 0 )  // odciaganie
			{
				if( headIndex < trailPoints.length - 1 )
				{
					if( !GameScene.bulletTimeAvailable || GameScene.bulletTimeAvailable && frameTick % 3 == 0 )
					{
						headIndex++;
						
						trailPoints[headIndex].set( body.screenX, body.screenY );
						
						randomizeVelocity( headIndex );
					}
				}
				else
				{
					// Wrapping before the write keeps the written slot within 0..9.
					if( ringIndex == trailPoints.length )
					{
						ringIndex = 0;
					}
					
					if( !GameScene.bulletTimeAvailable || GameScene.bulletTimeAvailable && frameTick % 3 == 0 )
					{
						trailPoints[ringIndex].set( body.screenX, body.screenY );
						
						randomizeVelocity( ringIndex );
						
						ringIndex++;
					}
				}
			}
			else
			{
				// This retracts one slot per update, then resets once only slot 0 is left.
				if( headIndex > 0 )
				{
					headIndex--;
				}
				else 
				{
					active = false;
					resetTrail();
				}
			}
			
			// Each live point drifts by velocity * 0.05 per update, so a speed of 65 moves it 3.25
			// px.
			for( int i = 0 ; i < headIndex + 1 ; i++ ) 
			{
				trailPoints[i].x += trailVelocities[i].x * 0.05f;
				trailPoints[i].y += trailVelocities[i].y * 0.05f;
			}
		}
		
		if( body.rotatable )
		{
		}
	}
	
	private void randomizeVelocity( int _i )
	{
		// This gives a random angle within ±pi/16 (±11.25°) around the movement axis, at speed 65.
		// The horizontal flags are checked second, so they override a vertical direction when both
		// are set.
		float angle = ( ImageUtils.random.nextFloat() - 0.5f ) * 3.1415927f / 8;
		float sine = MathUtils.sin( angle );
		float cosine = MathUtils.cos( angle );
		
		if( movingUp )
		{
			trailVelocities[_i].set( 
				65.0f * sine,
				65.0f * cosine
			);
		}
		else if( movingDown )
		{
			trailVelocities[_i].set(
				65.0f * sine,
				-65.0f * cosine
			 );
		}
		if( movingRight )
		{
			trailVelocities[_i].set(
				65.0f * cosine,
				65.0f * sine
			);
		}
		else if( movingLeft )
		{
			trailVelocities[_i].set(
				-65.0f * cosine,
				65.0f * sine
			);
		}
	}
	
	private void launch( float _dx, float _dy )
	{
		// Seeds slot 0 at the body with the given velocity and restarts the tick count.
		frameTick = 0;
		trailPoints[0].set( body.screenX, body.screenY );
		trailVelocities[0].set( _dx, _dy );
	}
	
	public final void stop()
	{
		movingUp = false;
		movingDown = false;
		movingRight = false;
		movingLeft = false;
		
		active = false;
		resetTrail();
	}
	
	private void resetTrail()
	{
		for( int i = 0 ; i < trailPoints.length ; i++ )
		{
			// Collapses every point onto the body with no drift.
			trailPoints[i].set( body.screenX, body.screenY );
			trailVelocities[i].set( 0.0f, 0.0f );
		}
		ringIndex = 0;											
		headIndex = 0;
		frameTick = 0;
		phase = 0;
	}
	
	/**
	 * Once drawRGB throws, this stays true and every later call takes the clipping path.
	 */
	private static boolean rgbFallback;
	public static final void drawRgbRegion( Graphics _g, int[] _rgb, int _offset, int _scanLength, int _x, int _y, int _w, int _h, boolean _processAlpha )
	{
		int tx = _g.getTranslateX();
		int ty = _g.getTranslateY();
			
		_x += tx;
		_y += ty;
				
		// Works in absolute coordinates; the finally block restores the translation.
		_g.translate( -tx, -ty );
				
		try
		{
			if( !rgbFallback )
			{
				try
				{
					_g.drawRGB( _rgb, _offset, _scanLength, _x, _y, _w, _h, _processAlpha );
				}
				catch( Exception e )
				{
					rgbFallback = true;
					// The translation is restored before recursing, so the recursive call reads
					// the same tx and ty and converts the coordinates back.
					_g.translate( tx, ty );
					
					drawRgbRegion( _g, _rgb, _offset, _scanLength, _x - tx, _y - ty, _w, _h, _processAlpha );
					
					_g.translate( -tx, -ty );
				}
						
				return;
			}
					
			// nothing visible
			if( _x + _w <= 0 || _y + _h <= 0 )
			{
				return;
			}
					
			// clip area
			int ox = _g.getClipX();
			int oy = _g.getClipY();
			int ow = _g.getClipWidth();
			int oh = _g.getClipHeight();
				
			_g.setClip( _x, _y, _w, _h );
				
			// cut off the part left of the screen
			if( _x < 0 )
			{
				// For example, _x = -5 skips 5 pixels: the offset grows by 5, the width shrinks by
				// 5 and x becomes 0.
				_offset -= _x;
				_w += _x;
				_x = 0;
			}
				
			// cut off the part above the screen
			if( _y < 0 )
			{
				// For example, _y = -3 skips three whole rows by advancing the offset three
				// scanlines.
				_offset -= _y * _scanLength;
				_h += _y;
				_y = 0;
			}
				
			int lastRow = _offset + _scanLength * ( _h - 1 );
				
			// the last row is drawn separately, with the scan length cut to the end of the array
			try
			{
				_g.drawRGB( _rgb, _offset, _scanLength, _x, _y, _w, _h - 1, _processAlpha );
				// A failure is swallowed and that part is simply not drawn; the clip is still
				// restored afterwards.
				_g.drawRGB( _rgb, lastRow, _rgb.length - lastRow, _x, _y + _h - 1, _w, 1, _processAlpha );
			}
			catch( Exception e )
			{
			}
				
			_g.setClip( ox, oy, ow, oh );
		}
		finally
		{
			_g.translate( tx, ty );
		}
	}

	public final void draw( Graphics _g )
	{		
		if( active )
		{
			// The newest point gets frame 4, and points four or more slots older get frame 0.
			for( int i = 0; i < headIndex + 1; i++ )
			{
				int animationFrame;
				if( headIndex < trailPoints.length - 1 )
				{
					animationFrame = 4 - Math.min( 4, headIndex - i );
				}
				
				else
				{
					// The age is (9 - (i - ringIndex)) % 10 and never negative. For example, with
					// ringIndex 3, slot 2 (the last one written) gets age 0 and frame 4, while
					// slot 3 gets age 9 and frame 0.
					animationFrame = 4 - Math.min( 4, ( 9 - ( i - ringIndex ) ) % 10 );
				}
				
				// The frame is centred on the trail point.
				_g.drawRegion( spriteImage,
				frameWidth * animationFrame, 0, frameWidth, frameHeight, 0,
				(int)trailPoints[i].x - frameWidth / 2,
				(int)trailPoints[i].y - frameHeight / 2, 0 );
			}
		}
	}
}
