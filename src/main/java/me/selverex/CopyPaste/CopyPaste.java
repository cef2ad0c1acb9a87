/*
 * Gives server operators a copy-and-paste tool for block regions through the copy command and its
 * subcommands fromHere, toHere, paste, undo and cancel. onCommand checks the sender and the single
 * shared session, then dispatches the subcommand. fromHere stores one corner, and toHere calls
 * copy to snapshot the block states between the corners. paste writes that snapshot at the
 * player's position while saving what it overwrites, and undone writes those saved states back.
 * All state lives in fields of the plugin, so only one session and one clipboard exist at a time.
 */
package me.selverex.CopyPaste;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class CopyPaste extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Corner stored by fromHere; toHere needs it non-null, and copy reads it as the start corner.
	 */
	Location initial = null;
	/**
	 * Origin of the last paste; non-null means an undo is available, and undone and canceled reset
	 * it to null.
	 */
	Location pasted = null;
	/**
	 * Snapshot indexed [x][y][z], with y fixed at 0 to 127 and x and z counted from the start
	 * corner; its lengths give the paste size.
	 */
	BlockState[][][] copiedBlocks = null;
	/**
	 * States overwritten by the last paste, in the same shape as copiedBlocks; each paste replaces
	 * it, so only the most recent paste can be undone.
	 */
	BlockState[][][] replacedBlocks = null;
    
	/**
	 * Session holder; null means no session.
	 */
	Player inuse = null;
	/**
	 * Set by copy and cleared by canceled; paste requires it, and fromHere refuses to move the
	 * start corner while it is set.
	 */
	boolean copyReady = false;
	
	int stepX = 1;
	int stepZ = 1; 
	// The steps of the last paste, which undo walks again.
	int pastedStepX = 1;
	int pastedStepZ = 1;
	
  @Override
  public void onDisable() {
    log.info("[CopyPaste] is no longer ready for you");
  }
  
  @Override
  public void onEnable() {
    log.info("[CopyPaste] (v0.3) is ready to do your bidding.");
  }
  
  /**
   * Returns true for every handled case, refusals included, and false only for an unknown
   * subcommand or command, which lets Bukkit print the command's usage.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	Player player=null;
    if (sender instanceof Player) { 
    	player = (Player) sender;
    	if(!player.isOp()){
    		player.sendMessage(ChatColor.RED+"You must be OP to do this");
    		return true;
    	}
    	// Only the player who started with fromHere can run commands until the session is
    	// canceled. A holder who has left loses it; one who has come back keeps it.
    	if(inuse!=null && !inuse.isOnline()){
    		this.canceled();
    	}
    	if(!(inuse==null || inuse.getName().equals(player.getName()))){	
    		player.sendMessage(ChatColor.AQUA+"Command currently in use by "+ChatColor.BLUE+inuse.getDisplayName());
    		return true;
    	}
    }else{
    	log.info("Must be a Player to use these commands");
    	return true;
    }
    if (cmd.getName().equalsIgnoreCase("copy")) {    	
    	if(args.length != 1){
    		player.sendMessage(ChatColor.AQUA+"Use paramaters.");
    		player.sendMessage(ChatColor.AQUA+"Start with "+ChatColor.DARK_GREEN+"/copy fromHere");
    		return true;
    	}
    	if(args[0].equalsIgnoreCase("fromhere")){
        	if(copyReady){
        		player.sendMessage(ChatColor.AQUA+"Locations already set. ");
        		player.sendMessage(ChatColor.AQUA+"Use "+ChatColor.DARK_GREEN+"/copy cancel "+ChatColor.AQUA+"to start over.");
        		return true;
        	}
    		
        	// Running fromHere again before toHere just moves the start corner and claims the
        	// session for this player.
        	initial=player.getLocation();
    		player.sendMessage(ChatColor.AQUA + "Initial location stored");
    		player.sendMessage(ChatColor.AQUA + "Go to opposing corner and use "+ChatColor.DARK_GREEN+"/copy toHere");
    		player.getLocation().getWorld().playEffect(player.getLocation(), Effect.CLICK1, 0);
    		inuse=player;
    		return true;
    	}else if(args[0].equalsIgnoreCase("tohere")){
    		if(!(initial==null)){
    			if(!(initial.getWorld()==player.getLocation().getWorld())){
    				player.sendMessage(ChatColor.RED+"Copy region must be in the same world.");
    				// A corner in another world ends the whole session, so the player must start
    				// again with fromHere.
    				this.canceled();
    				return true;
    			}else{
    				// Only initial is checked, so toHere can run again after a first copy,
    				// replacing the clipboard and the steps.
    				this.copy(player.getLocation());
            		player.sendMessage(ChatColor.AQUA + "The selected region has been successfully stored.");
            		player.sendMessage(ChatColor.AQUA + "Now go use "+ChatColor.DARK_GREEN+"/copy paste "+ChatColor.AQUA+"somewhere.");
            		player.getLocation().getWorld().playEffect(player.getLocation(), Effect.CLICK2, 0);
                	return true; 
    			}
    			
        	}else{
        		player.sendMessage(ChatColor.AQUA + "Select a starting point first. use "+ChatColor.DARK_GREEN+"/copy fromHere");
        		return true;
        	}
    	}else if(args[0].equalsIgnoreCase("cancel")){
    		if(inuse==null){
    			player.sendMessage(ChatColor.AQUA+"Nothing to cancel");
    			return true;
    		}
    		this.canceled();
    		player.getLocation().getWorld().playEffect(player.getLocation(), Effect.POTION_BREAK, 0);
    		return true;
    	}else if(args[0].equalsIgnoreCase("paste")){
    		if(copyReady){
        		player.sendMessage(ChatColor.AQUA + "Processing!!!");
        		this.paste(player.getLocation());
        		player.sendMessage(ChatColor.AQUA + "Work Complete");
        		player.sendMessage(ChatColor.AQUA + "To clear the clipboard, use "+ChatColor.DARK_GREEN+"/copy cancel");
        		player.sendMessage(ChatColor.AQUA + "To paste again, use "+ChatColor.DARK_GREEN+"/copy paste "+ChatColor.AQUA+"again");
        		player.getLocation().getWorld().playEffect(player.getLocation(), Effect.GHAST_SHRIEK, 0);
        		return true;
        	}else{
        		player.sendMessage(ChatColor.AQUA + "To and from points not properly set.");
        		player.sendMessage(ChatColor.AQUA + "Use "+ChatColor.DARK_GREEN+"/copy fromHere");
        		player.sendMessage(ChatColor.AQUA + "then "+ChatColor.DARK_GREEN+"/copy toHere");
        		return true;
        	}
    	}else if(args[0].equalsIgnoreCase("undo")){
    		if(pasted==null){
    			player.sendMessage(ChatColor.AQUA+"Nothing to undo");
    			return true;
    		}
    		player.sendMessage(ChatColor.AQUA + "Processing!!!");
    		player.getLocation().getWorld().playEffect(player.getLocation(), Effect.GHAST_SHOOT, 0);
    		this.undone();
    		player.sendMessage(ChatColor.AQUA + "Successfully undone");
    		player.sendMessage(ChatColor.AQUA + "Use "+ChatColor.DARK_GREEN+"/copy cancel"+ChatColor.AQUA+" if done");
    		return true;
    	}else{
    		return false;
    	}
    }else{ 
    	return false; 
    } 
  }

  /**
   * The region runs from the start corner up to, but not including, the toHere corner on x and z.
   * For example, x1 = 10 and x2 = 13 give stepX = 3 and columns 10, 11, 12; x2 = 7 gives stepX =
   * -3 and columns 10, 9, 8. If either difference is 0, that array length is 0, the loops do no
   * work and no division by Math.abs is reached.
   */
  void copy(Location loc2){
	  int x1 = initial.getBlockX();
	  int z1 = initial.getBlockZ();
	  int x2 = loc2.getBlockX();
	  int z2 = loc2.getBlockZ();
	  
	  World world = loc2.getWorld();
	  
	  // The sign records which direction the copy ran. Paste reuses it so the copy keeps its
	  // orientation.
	  stepX = x2-x1;
	  stepZ = z2-z1;
		  
	  copiedBlocks = new BlockState[Math.abs(stepX)][128][Math.abs(stepZ)];
	  
	  for(int x=0;x<Math.abs(stepX);x++){
		  // stepX/Math.abs(stepX) is the sign, 1 or -1, so x0 walks away from the start corner.
		  int x0 = x1+x*(stepX/Math.abs(stepX));
		  for(int z=0;z<Math.abs(stepZ);z++){
			  int z0 = z1+z*(stepZ/Math.abs(stepZ));
			  for(int y=0;y<128;y++){
				  copiedBlocks[x][y][z] = world.getBlockAt(x0, y, z0).getState();
			  }
		  }
	  }
	  
	  copyReady=true;
  }
  
  /**
   * The player's block position becomes the start corner, and the region extends in the directions
   * it was copied in. Each block's current state is saved into replacedBlocks before it is
   * overwritten; reversing that order would make undo restore the pasted blocks.
   */
  void paste(Location loc){
	  // Cloned before the loop moves loc with setX, setY and setZ, so pasted keeps the origin
	  // undone starts from.
	  pasted=loc.clone();
	  pastedStepX=stepX;
	  pastedStepZ=stepZ;
	  
	  int xf = loc.getBlockX();
	  int zf = loc.getBlockZ();
	  
	  int lengthX = copiedBlocks.length;
	  // The lengthX check avoids indexing copiedBlocks[0] when the copy has zero width.
	  int lengthZ = lengthX==0 ? 0 : copiedBlocks[0][0].length;
	  
	  replacedBlocks = new BlockState[lengthX][128][lengthZ];
	  
	  BlockState block = null;
	  
	  for(int x=0;x<lengthX;x++){
		  // The multiply happens before the divide, so this is x times the sign: with stepX = -3,
		  // x = 2 gives xf - 2.
		  loc.setX(xf+x*stepX/Math.abs(stepX));
		  for(int z=0;z<lengthZ;z++){
			  loc.setZ(zf+z*stepZ/Math.abs(stepZ));
			  for(int y=0;y<128;y++){
				  loc.setY(y);
				  
				  replacedBlocks[x][y][z] = loc.getBlock().getState();
				  
				  // The copied state holds its values from copy time, so later changes to the
				  // source region do not show in the paste.
				  block = copiedBlocks[x][y][z];
				  loc.getBlock().setType(block.getType());
				  loc.getBlock().setData(block.getData().getData());
				  
				  // 54 is the chest block id; copy its contents too
				  if(block.getTypeId()==54){
					  // The placed chest's fresh state receives the contents the copied chest
					  // state held when copy ran.
					  Chest chest = (Chest)block;
					  Inventory chestnew = ((Chest)(loc.getBlock().getState())).getInventory();
					  chestnew.setContents(chest.getInventory().getContents());
					  loc.getBlock().getState().update(true);
				  }
			  }
		  }
	  }
  }
  
  
  /**
   * Walks the same cells as the last paste, using the saved origin with pastedStepX and
   * pastedStepZ, so a later toHere that changes stepX and stepZ does not shift the restore.
   * Clearing pasted and replacedBlocks at the end makes a second undo report nothing to undo.
   */
  void undone(){
	  int xf = pasted.getBlockX();
	  int zf = pasted.getBlockZ();
	  
	  int lengthX = replacedBlocks.length;
	  int lengthZ = lengthX==0 ? 0 : replacedBlocks[0][0].length;
	  
	  BlockState block = null;
	  
	  for(int x=0;x<lengthX;x++){
		  pasted.setX(xf+x*pastedStepX/Math.abs(pastedStepX));
		  for(int z=0;z<lengthZ;z++){
			  pasted.setZ(zf+z*pastedStepZ/Math.abs(pastedStepZ));
			  for(int y=0;y<128;y++){
				  pasted.setY(y);
				  
				  block = replacedBlocks[x][y][z];
				  pasted.getBlock().setType(block.getType());
				  pasted.getBlock().setData(block.getData().getData());
				  
				  // 54 is the chest block id; restore its contents too
				  if(block.getTypeId()==54){
					  Chest chest = (Chest)block;
					  Inventory chestnew = ((Chest)(pasted.getBlock().getState())).getInventory();
					  chestnew.setContents(chest.getInventory().getContents());
					  pasted.getBlock().getState().update(true);
				  }
			  }
		  }
	  }
	  
	  pasted=null;
	  replacedBlocks = null;
  }
  
  /**
   * Messages the holder first, so inuse must be non-null; each call in onCommand comes after a
   * null check or after fromHere has set it. pastedStepX and pastedStepZ are left alone, but with
   * pasted null, undo is refused until the next paste.
   */
  void canceled(){
	  inuse.sendMessage(ChatColor.AQUA+"Copy canceled");
	  
	  initial=null;
	  inuse=null;
	  copyReady=false;
	  copiedBlocks=null;
	  replacedBlocks=null;
	  stepX = 1;
	  stepZ = 1;
	  pasted=null;
  }
}
