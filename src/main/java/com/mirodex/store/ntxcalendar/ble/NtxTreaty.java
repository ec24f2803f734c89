/*
 * Builds and describes the ordered packet sequences for BLE exchanges with a device: pairing,
 * customer-ID check, battery query, active-slot query or change, device info, image upload, OTA
 * upload and disconnect. A static factory picked by the ActionData's action creates the
 * transports, links some of them with setNext, and passes the list heads to the private
 * constructor. The constructor groups consecutive heads by PostType into alternating command and
 * binary groups, which getTransferArray hands to the caller. Large files are split into linked
 * Binary_sendFile packets, and the CRC-16 of the whole file is copied into the startSendImage
 * command before it is sent.
 */
package com.mirodex.store.ntxcalendar.ble;

import com.mirodex.blelibrary.kt.util.ArrayUtil;
import com.mirodex.blelibrary.kt.util.FileUtil;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined.Action;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined.BinaryID;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined.DataType;
import com.mirodex.store.ntxcalendar.ble.Transport.Callback;
import com.mirodex.store.ntxcalendar.ble.Transport.Result;
import com.mirodex.store.ntxcalendar.ble.Transport.Step;
import com.mirodex.store.ntxcalendar.tool.MAC;
import com.mirodex.store.ntxcalendar.tool.Screen7Color;
import com.mirodex.store.ntxcalendar.tool.TypeConvertor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * NtxTreaty - NTX Treaty (Cmd/Rsp/Notify data pack) 
 */
public class NtxTreaty {
	
	private static final String TAG = "NtxTreaty";
	
	/**
	 * Gives access to the post of a transport
	 */
	public interface PostInfo {
		/**
		 * Every transport handed to the NtxTreaty constructor must implement this, because the
		 * constructor casts each one to PostInfo to read its PostType; any other Transport would
		 * raise ClassCastException.
		 */
		Post getPost();
	}

	/**
	 * Customized List of Post 
	 */
	public enum Post {
		/**
		 * Cmd - startSendImage
		 */
		startSendImage(1, PostType.cmd),
	 	/**
	 	 * Binary - binarySendImage
	 	 */		
		binarySendImage(2, PostType.binary),
		/**
		 * Binary - binaryAck
		 */
		binaryAck(3, PostType.binary),
		/**
		 * Cmd - customer id check
		 */
		checkCustomerID(4, PostType.cmd),
		/**
		 * Cmd - remoteNotifyBond
		 */
		remoteNotifyBond(5, PostType.cmd),      //Rx only
		/**
		 * Cmd - getBatteryLevel
		 */
		getBatteryLevel(6, PostType.cmd),
		/**
		 *  Cmd - change customer id
		 */
		changeCustomerID(7, PostType.cmd),
		/**
		 * Cmd - get customer id
		 */
		getCustomerID(8, PostType.cmd),
		/**
		 * Cmd - askForDisconnect
		 */
		askForDisconnect(9, PostType.cmd),
		/**
		 * Cmd - getDeviceInfo
		 */
		getDeviceInfo(10, PostType.cmd),
		/**
		 * Cmd - setActiveImageSlot
		 */
		setActiveImageSlot(11, PostType.cmd),
		/**
		 * Cmd - getActiveImageSlot
		 */
		getActiveImageSlot(12, PostType.cmd),


		/**
		 * Cmd - startOta
		 */
		StartOta(32, PostType.cmd),
		/**
		 * Binary - binarySendOta
		 */
		binarySendOta(33, PostType.binary),
		/**
		 * Ids 13 to 31 are not assigned, so getInstance returns null for them.
		 */
		;

		/**
		 * Written as the first byte of every outgoing command packet and compared with the first
		 * byte of every response in the onResponse methods below.
		 */
		private int id;
		/**
		 * Decides grouping in the NtxTreaty constructor, where each change between cmd and binary
		 * starts a new group.
		 */
		private PostType type;
		/**
		 * Constructor of Post
		 * @param id post id
		 * @param type command or binary
		 */
		Post(int id, PostType type) {
			this.id = id;
			this.type = type;
		}

		/**
		 * Get post id
		 * @return post id
		 */
		public int getId() { return id; }

		/**
		 * Get post type
		 * @return post type
		 */
		public PostType getType() { return type; }

		/**
		 * To get Post class via post id
		 * @param id post id
		 * @return post instance
		 */
		public static Post getInstance(int id) {
			// Linear search over all constants; an unknown id gives null, so callers must check
			// for it before use.
			for (Post post : Post.values()) {
				if (post.id == id) return post;
			}
			return null;
		}
	}

	/**
	 * Kind of post: command or binary data
	 */
	public enum PostType {cmd, binary};

	/**
	 * NtxTreaty instance creation for force disconnect
	 * @param actionData action data instance
	 * @return NtxTreaty instance
	 */
	public static NtxTreaty createInstance_forceDisconnect(ActionData actionData) {
		// Holds only the disconnect command, so the constructor produces a single cmd group
		// containing post 9.
		ArrayList<Transport> arTrans = new ArrayList<Transport>();
		TxRx09_askForDisconnect cmd = TxRx09_askForDisconnect.createInstance();
		arTrans.add(cmd);
		return new NtxTreaty(actionData.getAction(), arTrans);
	}
	
	/**
	 * new NxtTreaty object via ActionData
	 * @param actionData action data instance
	 * @return return NtxTreaty instance depending on ActionData value
	 */
	public static NtxTreaty createInstance(ActionData actionData) {
		// Dispatches on the action; any action without a factory here is logged and gives null,
		// and each sub-factory also returns null when its own checks fail.
		NtxTreaty treaty = null;
		Action action = actionData.getAction();
		if (action == Action.SendImage) {
			treaty = createInstance_sendImage(actionData);
		} else if (action == Action.RequestDeviceInfo) {
			treaty = createInstance_requestDeviceInfo(actionData);
		} else if (action == Action.SetActiveImageSlot) {
			treaty = createInstance_setActiveImageSlot(actionData);
		} else if (action == Action.OtaUpdate) {
			treaty = createInstance_ota(actionData);
		} else {
			LogUtil.e(TAG, "createInstance - failed invalid action=" + action);
		}
		return treaty;
	}
	
	/**
	 * NtxTreaty instance - for device information 
	 * pair --> check customer ID --> get battery level --> get active image slot 
	 * --> get device information --> force disconnect
	 * @param actionData action data instance
	 * @return return NtxTreaty instance
	 */
	public static NtxTreaty createInstance_requestDeviceInfo(ActionData actionData) {
		NtxTreaty treaty = null;
		Action action = actionData.getAction();
		if (action != Action.RequestDeviceInfo) {
			LogUtil.e(TAG, "createInstance - invalid action !");
			return null;
		}
		// <Tx(Cmd)> --> <Rx(Cmd)> ...(Transport Handling)... (Cmd Sequence UNCHANGED !)
		// 1. "remoteNotifyBond"
		// 2. "checkCustomerID"
		// 3. "getBatteryLevel" 
		// 4. getActiveImageSlot
		// 5. getDeviceInfo
		// 6. askForDisconnection
		ArrayList<Transport> arTrans = new ArrayList<Transport>();
		// Every command after the pairing notify is linked to the one before it with setNext, so
		// arTrans holds only the head and the treaty becomes one cmd group whose single element
		// starts the whole chain.
		Transport cmd;
		cmd = Rx05_Pair.createInstance();
		arTrans.add(cmd);
		Transport prev;
		prev = cmd;
		cmd = TxRx04_checkCustomerID.createInstance(actionData.getModel());
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx06_getBatteryLevel.createInstance();
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx0C_getActiveImageSlot.createInstance();
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx0A_getDeviceInfo.createInstance();
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx09_askForDisconnect.createInstance();
		prev.setNext(cmd);
		// Logs the debug packet settings only; this sequence sends no binary data.
		LogUtil.w(TAG, "NtxTreaty.createInstance_requestDeviceInfo : mtuCountPerPkt=" + actionData.getDbg().getMtuCountPerBinPkt() + 
					" msWaitPerMtuSent=" + actionData.getDbg().getMsWaitPerMtuSent());
		// The list has exactly one element here, so the constructor's grouping loop produces one
		// group.
		treaty = new NtxTreaty(actionData.getAction(), arTrans);
		return treaty;
	}

	/**
	 * Setting active slot NtxTreaty instance
	 * @param actionData action data instance
	 * @return return NtxTreaty instance
	 */
	public static NtxTreaty createInstance_setActiveImageSlot(ActionData actionData) {
		NtxTreaty treaty = null;
		Action action = actionData.getAction();
		if (action != Action.SetActiveImageSlot) {
			LogUtil.e(TAG, "createInstance - invalid action !");
			return null;
		}
		// <Tx(Cmd)> --> <Rx(Cmd)> ...(Transport Handling)... (Cmd Sequence UNCHANGED !)
		// 1.remoteNotifyBond
		// 2.getBatteryLevel
		// 3.getActiveImageSlot
		// 4.setActiveImageSlot
		// 5.askForDisconnection
		ArrayList<Transport> arTrans = new ArrayList<Transport>();
		Transport cmd;
		// Same chaining as the device-info sequence but without the customer-ID check; the slot
		// command takes its slot number from the ActionData's BinaryID.
		cmd = Rx05_Pair.createInstance();
		arTrans.add(cmd);
		Transport prev;
		prev = cmd;
		cmd = TxRx06_getBatteryLevel.createInstance();
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx0C_getActiveImageSlot.createInstance();
		prev.setNext(cmd);
		prev = cmd;
		// The target slot is fixed when the command is built, from binID.getSlot(), and later
		// written as the second byte of the packet.
		cmd = TxRx0B_setActiveImageSlot.createInstance(actionData.getBinaryID());
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx09_askForDisconnect.createInstance();
		prev.setNext(cmd);
		LogUtil.w(TAG, "NtxTreaty.createInstance_setActiveImageSlot : mtuCountPerPkt=" + actionData.getDbg().getMtuCountPerBinPkt() + 
				" msWaitPerMtuSent=" + actionData.getDbg().getMsWaitPerMtuSent());
		treaty = new NtxTreaty(actionData.getAction(), arTrans);
		return treaty;
	}

	/**
	 * NtxTreaty instance creation for update
	 * @param actionData action data instance
	 * @return return NtxTreaty instance depending on action data
	 */
	public static NtxTreaty createInstance_ota(ActionData actionData) {
		NtxTreaty treaty = null;
		Action action = actionData.getAction();
		if (action != Action.OtaUpdate) {
			LogUtil.e(TAG, "createInstance_ota - invalid action !");
			return null;
		}
		// <Tx(Cmd)> --> <Rx(Cmd)> ...(Transport Handling)... 
		// 1.remoteNotifyBond
		// 2.checkCustomerID
		// 3.getBatteryLevel
		// 4.startOta x1 
		// 5.binarySendOta
		// 6.askForDisconnection
		ArrayList<Transport> arTrans = new ArrayList<Transport>();

		// Only the first BinaryInfo is used; a null or empty array aborts with null before any
		// transport is created.
		BinaryInfo[] bis = actionData.getBinaryInfos();
		if (null == bis || 0 == bis.length) {
			LogUtil.e(TAG, "createInstance_ota -  null ota file !");
			return null;
		}

		// The file must carry the Ota binary id, otherwise the treaty is not built.
		BinaryInfo binInfo = bis[0];
		if (binInfo.binaryId != BinaryID.Ota.getId()) {
			LogUtil.e(TAG, "createInstance_ota -  invalid ota file !");
			return null;
		}

		// Pair, customer check and battery query are chained into one head; StartOta, the binary
		// chain and the disconnect are added to arTrans separately, so the constructor gives three
		// groups: cmd [5, 32], binary [33], cmd [9].
		Transport cmd;
		cmd = Rx05_Pair.createInstance();
		arTrans.add(cmd);
		Transport prev;
		prev = cmd;
		cmd = TxRx04_checkCustomerID.createInstance(actionData.getModel());
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx06_getBatteryLevel.createInstance();
		prev.setNext(cmd);

		// create binary Ota command
		int mtuCountPerPkt = actionData.getDbg().getMtuCountPerBinPkt();
		// Splits and renames the OTA file; 230 is passed as mtuSize and must exceed 20 to pass the
		// check in createInstance, and the debug settings set the packet count per chunk and the
		// timeouts.
		Binary_sendFile cmdFile = Binary_sendFile.createInstance(
				new File(binInfo.getFilePath()),
				binInfo.getBinaryId(), 
				230,
				mtuCountPerPkt,
				actionData.getDbg().getMsWaitPerMtuSent(),
				actionData.getDbg().getMsWaitBinAckTimeout(),
				actionData.getDbg().getMsWaitBinRespTimeout());

		if (null == cmdFile) {
			LogUtil.e(TAG, "createInstance_ota - failed to create Binary_sendFile object !");
			return null;
		}
		// The size is filled in only after the binary chain exists, because getFileSize reads the
		// length of the file after its rename; the int cast keeps only the low 32 bits of the
		// long.
		TxRx20_StartOta cmdOta = TxRx20_StartOta.createInstance(0);
		cmdOta.setup((int)cmdFile.getFileSize());
		// StartOta is added before the binary head so that both sit in their own positions of
		// arTrans, which makes the constructor put StartOta in the leading cmd group and the file
		// packets in the next binary group.
		arTrans.add(cmdOta);
		arTrans.add(cmdFile);

		// Added to the list rather than chained, so it forms the final cmd group after the binary
		// group.
		cmd = TxRx09_askForDisconnect.createInstance();
		arTrans.add(cmd);
		
		LogUtil.w(TAG, "NtxTreaty.createInstance_ota : mtuCountPerPkt=" + actionData.getDbg().getMtuCountPerBinPkt() + 
				" msWaitPerMtuSent=" + actionData.getDbg().getMsWaitPerMtuSent());
		
		treaty = new NtxTreaty(actionData.getAction(), arTrans);
		return treaty;
	}
	
	/**
	 * NtxTreaty instance creation for sending image
	 * @param actionData action data instance
	 * @return return NtxTreaty instance if the parameter of action data are correct 
	 */
	public static NtxTreaty createInstance_sendImage(ActionData actionData) {
		NtxTreaty treaty = null;
		Action action = actionData.getAction();
		if (action != Action.SendImage) {
			LogUtil.e(TAG, "createInstance - invalid action !");
			return null;
		}

		// <Tx(Cmd)> --> <Rx(Cmd)> ...(Transport Handling)... (Cmd Sequence UNCHANGED !)
		// 1.remoteNotifyBond
		// 2.checkCustomerID
		// 3.getBatteryLevel
		// 4.getActiveImageSlot
		// 5.preSendImage("startSendImage")
		// 6.sendBinaryFile
		// 7.askForDisconnection

		BinaryInfo[] bis = actionData.getBinaryInfos();
		ArrayList<Transport> arTrans = new ArrayList<Transport>();
		Transport cmd;
		// The first four commands are chained under the pairing head exactly as in the device-info
		// sequence; each image then adds its own startSendImage command and binary chain to
		// arTrans.
		cmd = Rx05_Pair.createInstance();
		arTrans.add(cmd);
		Transport prev;
		prev = cmd;
		cmd = TxRx04_checkCustomerID.createInstance(actionData.getModel());
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx06_getBatteryLevel.createInstance();
		prev.setNext(cmd);
		prev = cmd;
		cmd = TxRx0C_getActiveImageSlot.createInstance();
		prev.setNext(cmd);

		// Counts images whose binary chain was created; images whose chain fails still leave their
		// startSendImage command in the list.
		int count = 0;
		for (int i = 0; i < bis.length; i++) {
			BinaryInfo bi = bis[i];

			// The file is read at its original path, which must happen before
			// Binary_sendFile.createInstance renames it to the temporary name.
			File file = new File(bi.getFilePath());
			byte[] baFile = null;

			try {
				// Any read failure, including a thrown exception, leaves baFile null and aborts
				// the whole treaty with null, even if earlier images were already prepared.
				baFile = FileUtil.INSTANCE.readByteFromFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (baFile == null) {
				return null;
			}

			// The CRC-32 of the full file content is sent in the startSendImage packet.
			long crc32 = ArrayUtil.INSTANCE.getCrc32AsLong(baFile);


			// The LED flag is always false here, so the packet carries the idle LED mode; the
			// command keeps the original File object, which its onResponse uses to delete files on
			// a duplicate reply.
			TxRx01_sendImage cmdImage = TxRx01_sendImage.createInstance(file, actionData.getModel(), bi.getBinaryId(), false, crc32);
			arTrans.add(cmdImage);

			int mtuCountPerPkt = actionData.getDbg().getMtuCountPerBinPkt();
			// Same packet settings as the OTA path; the returned head holds the CRC-16 of the
			// whole file.
			Binary_sendFile cmdFile = Binary_sendFile.createInstance(
					file,
					bi.getBinaryId(), 
					230,
					mtuCountPerPkt,
					actionData.getDbg().getMsWaitPerMtuSent(),
					actionData.getDbg().getMsWaitBinAckTimeout(),
					actionData.getDbg().getMsWaitBinRespTimeout());

			// The CRC-16 is copied into the image command after it was built; makeTxPkt reads the
			// field only when the packet is sent, so this value reaches the device.
			if (cmdFile != null) {
				short crc16 = cmdFile.getCrc16();
				cmdImage.setCrc16(crc16);
				++count;
				arTrans.add(cmdFile);
			}
		}
		// Returns null when no image produced a binary chain, for example when every file was
		// missing or empty.
		if (count == 0) {
			return null;
		}

		cmd = TxRx09_askForDisconnect.createInstance();
		arTrans.add(cmd);
		LogUtil.w(TAG, "NtxTreaty.createInstance_sendImage : mtuCountPerPkt=" + actionData.getDbg().getMtuCountPerBinPkt() + 
				" msWaitPerMtuSent=" + actionData.getDbg().getMsWaitPerMtuSent());
		// With two images the list is [5, 1, binary, 1, binary, 9], which the constructor groups
		// as cmd [5,1], binary [2], cmd [1], binary [2], cmd [9].
		treaty = new NtxTreaty(actionData.getAction(), arTrans);
		return treaty;
	}
	
	/**
	 * Length of the post-id byte that opens every response; TxRx0A_getDeviceInfo uses it to
	 * compute its expected response size.
	 */
	private static final int SZ_POST_ID = 1;
	private static short CRC16(byte[] rawdata, long data_len) {
		short crc16 = 0;
		crc16 = CRC16(crc16, rawdata, 0, data_len);
		return crc16;
	}

	/**
	 * MSB-first CRC-16 with polynomial 0x1021, no reflection and no final XOR; passing the
	 * previous value as crc16 lets Binary_sendFile feed the file chunk by chunk and get the same
	 * result as one pass over the whole file.
	 */
	private static short CRC16(short crc16, byte[] rawdata, long start_index, long data_len) {
		int i, j, index;
		short tempbyte;
		
		index = (int)start_index;
		// Consumes data_len bytes starting at start_index; the caller must make sure the array
		// holds that many bytes from there.
		while (data_len-- > 0) {
			// The mask turns the signed byte into 0..255 before it is shifted into the high byte
			// of the register.
			tempbyte = (short)(0xFF & rawdata[index++]);
			crc16 = (short)(crc16 ^ (tempbyte << 8));
	
			// Eight shifts per byte; if the bit shifted out was set (0x8000 before the shift), the
			// polynomial is XORed in, and the short cast drops the bits above 16.
			for (i = 0; i < 8; i++) {
				j = 0x8000 & crc16;
				crc16 = (short)(crc16 << 1);
				if (j > 0) {
					crc16 = (short)(crc16 ^ 0x1021);
				}
			}
		}
		return crc16;
	}

	/**
	 * Rename to avoid multiple accessing of file
	 * @param orgFile original file
	 * @param binID binary id
	 * @return temp file
	 */
	public static File renameSendFileToAvoidMultipleAccess(File orgFile, BinaryID binID) {
		// The temporary name is the original name plus the postfix of the binary's data type,
		// placed in the same directory.
		String postfix = binID.getDataType().getPostfix();
		File tempFile = new File(orgFile.getParentFile(), orgFile.getName() + postfix);
		// An old file with the temporary name is deleted first so the rename can take its place.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		// The return value of renameTo is not checked; the caller always receives the temporary
		// path and reads from it afterwards.
		orgFile.renameTo(tempFile);
		return tempFile;
	}

	private Action action;
	/**
	 * Groups of transports in send order; consecutive groups alternate between cmd and binary, and
	 * only list heads appear, with the rest of each chain reachable through getNext.
	 */
	private ArrayList<ArrayList<Transport>> transByChar;
	
	/**
	 * Constructor : groups consecutive transports of the same post type
	 */
	private NtxTreaty(Action action, ArrayList<Transport> arTrans) {
		// arTrans must not be empty, because the logging loop below reads the first element of
		// every group.
		this.action = action;
		transByChar = new ArrayList<ArrayList<Transport>>();

		// currType starts as null so the first element never triggers a flush.
		ArrayList<Transport> currAry = new ArrayList<Transport>();
		PostType currType = null;
        for (int i = 0; i < arTrans.size(); ++i) {
        	Transport trans = arTrans.get(i);
        	PostInfo pi = (PostInfo)trans;
        	PostType type = pi.getPost().getType();
        	// A change of type stores the current group and starts a new one; equal neighbouring
        	// types stay together, for example the pairing head and StartOta in the OTA sequence.
        	if (type != currType && currType != null) {
        		//flush
        		transByChar.add(currAry);
        		currAry = new ArrayList<Transport>();
        	}
        	currAry.add(trans);
        	currType = type;
        }
    	// The last group is never flushed inside the loop, so it is added here.
    	transByChar.add(currAry);
    	//Check
    	LogUtil.i(TAG, "NtxTreaty() : aryCount=" + transByChar.size());
    	// Logs each group's type and the post ids of its heads, for example "cmdAry[0] 5 32".
    	for (int i = 0; i < transByChar.size(); ++i) {
			ArrayList<Transport> ary = transByChar.get(i);
			String msg = ((PostInfo)ary.get(0)).getPost().getType() + "Ary[" + i + "] ";
			for (int j = 0; j < ary.size(); ++j) {
				msg += ((PostInfo)ary.get(j)).getPost().id;
				msg += " ";
			}
			LogUtil.i(TAG, msg);
    	}
	}

	/**
	 * Get Action
	 * @return action
	 * @see Action
	 */
	public Action getAction() { return action; }

	/**
	 * Get ArrayList instance
	 * @return treaty array
	 */
	public ArrayList<ArrayList<Transport>> getTransferArray() { return transByChar; }

	/*
	 * ////////////////////////////////////////////////////////////
	 * Treaty elements, extended from CmdHasResponseEx and WaitDeviceNotify
	 * ///////////////////////////////////////////////////////////
	 */

	/**
	 * Post that only waits for a device notify (Rx) - extended from WaitDeviceNotify
	 */
	public static class RxBleDev7320E extends WaitDeviceNotify implements PostInfo {
		/**
		 * The post whose id the response must carry; getPost returns it for grouping and checks.
		 */
		Post post;
		public RxBleDev7320E(Post post) {
			// No callback is passed up; each subclass sets itself as callback through setCallback
			// in its own constructor.
			super(null);
			this.post = post;
		}
		/**
		 * Stores the callback in the inherited cb field, which is how the responses reach the
		 * subclass's onResponse.
		 */
		public void setCallback(Callback cb) {
			this.cb = cb;
		}
		@Override
		public Post getPost() { return post; }
	}

	/**
	 * Post written to the device that waits for its response (Tx/Rx) - extended from CmdHasResponseEx
	 */
	public static class TxRxBleDev7320E extends CmdHasResponseEx implements PostInfo {
		Post post;
		public TxRxBleDev7320E(Post post) {
			super(null);
			this.post = post;
		}
		public void setCallback(Callback cb) {
			this.cb = cb;
		}
		@Override
		public Post getPost() { return post; }
		/**
		 * Returns null, so every subclass that sends a packet overrides it with its own layout.
		 */
		@Override
		byte[] makeTxPkt() { return null; }
	}

	/**
	 * Cmd: 0x09_askForDisconnect
	 */
	public static class TxRx09_askForDisconnect extends TxRxBleDev7320E implements Transport.Callback<TxRx09_askForDisconnect> {
		/**
		 * Sent as the second byte of the disconnect packet.
		 */
		private static final int MAGIC = 3;
		int rx_status;

		public static TxRx09_askForDisconnect createInstance() {
			return new TxRx09_askForDisconnect();
		}
		private TxRx09_askForDisconnect() {
			super(Post.askForDisconnect);
			setCallback(this);
		}

		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The packet is two bytes: the post id 9 followed by MAGIC.
			baos.write(((byte)post.getId()));
			baos.write(((byte)MAGIC));
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx09_askForDisconnect cmd, ByteArrayInputStream bais) {
			// A response with another id is ignored and rx_status stays unchanged;
			// ByteArrayInputStream.read returns -1 when no bytes are left, which also counts as a
			// mismatch.
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd09_askForDisconnect.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			// Status 0 is success; any other value, including -1 from a missing byte, is failure.
			rx_status = bais.read();
			return (rx_status == 0 ? Result.success : Result.failed);
		}
		public int getRxStatus() { return rx_status; }
	}

	/**
	 * Cmd: 0x04 - checkCustomerID
	 */
	public static class TxRx04_checkCustomerID extends TxRxBleDev7320E implements Transport.Callback<TxRx04_checkCustomerID> {
		/**
		 * The model's toString text becomes the packet payload.
		 */
		BleDevP7320E.Model model;
		int rx_status;

		/**
		 * A null model gives null, which the factories then pass to setNext or add to the list.
		 */
		public static TxRx04_checkCustomerID createInstance(BleDevP7320E.Model model) {
			if (null == model) {
				LogUtil.e(TAG, "Cmd04_checkCustomerID.createInstance : invalid argument !");
				return null;
			}
			return new TxRx04_checkCustomerID(model);
		}

		/**
		 * rx_status starts at -1 so getRxStatus shows -1 until a matching response arrives.
		 */
		private TxRx04_checkCustomerID(BleDevP7320E.Model model) {
			super(Post.checkCustomerID);
			this.model = model;
			setCallback(this);
			rx_status = -1;
		}

		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Packet layout: the post id byte followed by the bytes of model.toString() in the
				// platform default charset, with no length prefix or terminator.
				baos.write((byte)post.getId());
				baos.write(model.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx04_checkCustomerID cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd04_checkCustomerID.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			// Only status 0 passes; the device's other codes all map to failed.
			rx_status = bais.read();
			return (rx_status == 0 ? Result.success : Result.failed);
		}
		public int getRxStatus() { return rx_status; }

	}

	/**
	 * Cmd: 0x05_pair
	 */
	public static class Rx05_Pair extends RxBleDev7320E implements Transport.Callback<Rx05_Pair> {
		/**
		 * Holds the status byte of the device's bond notify, -1 until one with id 5 arrives.
		 */
		int rx_status;
		
		public static Rx05_Pair createInstance() {
			return new Rx05_Pair();
		}
		private Rx05_Pair() {
			// Uses the receive-only base, so nothing is sent; the sequence starts by waiting for
			// this notify.
			super(Post.remoteNotifyBond);
			setCallback(this);
			rx_status = -1;
		}
	
		@Override
		public Result onResponse(Rx05_Pair cmd, ByteArrayInputStream bais) {
			// The notify must begin with the remoteNotifyBond id 5.
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd05_NotifyPair.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			rx_status = bais.read();
			return (rx_status == 0 ? Result.success : Result.failed);
		}
		public int getRxStatus() { return rx_status; }
	}

	/**
	 * Cmd: 0x06_getBatteryLevel
	 */
	public static class TxRx06_getBatteryLevel extends TxRxBleDev7320E implements Transport.Callback<TxRx06_getBatteryLevel> {
		/**
		 * The raw level byte from the device, 0 to 255, or -1 before a response or when the byte
		 * is missing.
		 */
		int rx_battery_level;
		
		public static TxRx06_getBatteryLevel createInstance() {
			return new TxRx06_getBatteryLevel();
		}
		private TxRx06_getBatteryLevel() {
			super(Post.getBatteryLevel);
			setCallback(this);
			rx_battery_level = -1;
		}
		
		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(((byte)post.getId()));
			baos.write((byte)0);
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx06_getBatteryLevel cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd06_getBatteryLevel : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			// read returns 0..255 for a present byte and -1 at end of stream, so the result is
			// success whenever the response carries any byte after the id.
			rx_battery_level = bais.read();
			return (rx_battery_level >= 0 ? Result.success : Result.failed);
		}
		public int getRxBatteryLevel() { return rx_battery_level; }
	}

	/**
	 * Cmd: 0x0C - active slot
	 */
	public static class TxRx0C_getActiveImageSlot extends TxRxBleDev7320E implements Transport.Callback<TxRx0C_getActiveImageSlot> {
		/**
		 * rx_slot holds the reported slot and rx_CRC the next four response bytes, kept raw.
		 */
		int rx_slot;
		byte[] rx_CRC;

		public static TxRx0C_getActiveImageSlot createInstance() {
			return new TxRx0C_getActiveImageSlot();
		}
		private TxRx0C_getActiveImageSlot() {
			super(Post.getActiveImageSlot);
			rx_CRC = null;
			setCallback(this);
		}
		
		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(((byte)post.getId()));
			baos.write((byte)0);
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx0C_getActiveImageSlot cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "TxRx0C_getActiveImageSlot.onResponse : got invalid response id=" + id + " -ignore !");
				return Result.ignore;
			}
			// A reported slot of 5 is changed to 4 before the range check, so it counts as
			// success.
			rx_slot = bais.read();
			if (5 == rx_slot) {
				LogUtil.w(TAG, "TxRx0C_getActiveImageSlot.onResponse - firmware v1.0.0 error handling - got slot 5 - change to 4 !");
				rx_slot = 4;
			}
			// Four bytes are read after the slot; if fewer are present the rest of the array stays
			// zero.
			rx_CRC = new byte[4];
			try {
				bais.read(rx_CRC);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// valid slots are 1..4
			return ((1 <= rx_slot && rx_slot <= 4) ? Result.success : Result.failed);
		}
		public int getRxSlot() { return rx_slot; }
		public byte[] getRxCRC() { return rx_CRC; }
	}

	/**
	 * Cmd: 0x0B_setActiveImageSlot
	 */
	public static class TxRx0B_setActiveImageSlot extends TxRxBleDev7320E implements Transport.Callback<TxRx0B_setActiveImageSlot> {
		/**
		 * tx_slot is what is sent; result_slot stays at the unknown slot unless the device answers
		 * with status 0.
		 */
		int tx_slot;
		int result_slot;

		public static TxRx0B_setActiveImageSlot createInstance(BinaryID binID) {
			return new TxRx0B_setActiveImageSlot(binID.getSlot());
		}
		private TxRx0B_setActiveImageSlot(int setting) {
			super(Post.setActiveImageSlot);
			this.tx_slot = setting;
			// Starts at BinaryID.unknown's slot so a failed or missing response is visible through
			// getResultSlot.
			result_slot = BinaryID.unknown.getSlot();
			setCallback(this);
		}
		
		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(((byte)post.getId()));
			baos.write((byte)tx_slot);
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx0B_setActiveImageSlot cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd0B_setActiveImageSlot.onResponse : got invalid response id=" + id + " -ignore !");
				return Result.ignore;
			}
			// Status 0 copies the requested slot into result_slot; every other value is failure
			// and leaves result_slot unchanged.
			int ret = bais.read();
			if (ret == 0) {
				result_slot = tx_slot;
				return Result.success;
			}
			return Result.failed;
		}
		int getResultSlot() { return result_slot; }
		public int getTxSlot() { return tx_slot; }
	}

	/**
	 * Cmd: 0x0A_getDeviceInfo
	 */
	public static class TxRx0A_getDeviceInfo extends TxRxBleDev7320E implements Transport.Callback<TxRx0A_getDeviceInfo> {
		private static final int SZ_BIN_MAC = 6;
		private static final int SZ_STR_SN = 16;
		/**
		 * 1 + 6 + 16 = 23 bytes in a full response.
		 */
		private static final int SZ_RESPONSE = (SZ_POST_ID + SZ_BIN_MAC + SZ_STR_SN);

		private MAC mac = null;
		private String sn = "";

		public static TxRx0A_getDeviceInfo createInstance() {
			return new TxRx0A_getDeviceInfo();
		}
		private TxRx0A_getDeviceInfo() {
			super(Post.getDeviceInfo);
			setCallback(this);
		}

		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(((byte)post.getId()));
			baos.write((byte)0);
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx0A_getDeviceInfo cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd0A_getDeviceInfo.onResponse : got invalid response id=" + id + " -ignore !");
				return Result.ignore;
			}
			// After reading the id exactly 22 bytes must remain; a shorter or longer response is
			// failure and mac and sn keep their defaults.
			if (bais.available() != (SZ_RESPONSE - SZ_POST_ID)) {
				LogUtil.e(TAG, "Cmd0A_getDeviceInfo.onResponse : failed - got invalid response sz=" + (bais.available() + SZ_POST_ID));
				return Result.failed;
			}
			try {
				byte[] binMac = new byte[SZ_BIN_MAC];
				bais.read(binMac);
				byte[] strSN = new byte[SZ_STR_SN];
				bais.read(strSN);
				mac = MAC.createInstance(binMac);
				// The 16 serial-number bytes are decoded with the platform default charset, with
				// no trimming of padding bytes.
				sn = new String(strSN);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return Result.success;
		}
		public MAC getMac() { return mac; }
		public String getSn() { return sn; }

	}

	/**
	 * Post: binary - sendFile
	 */

	public static class Binary_sendFile extends CmdHasResponseEx implements Transport.Callback<Binary_sendFile>, PostInfo {
		/**
		 * post is binarySendOta or binarySendImage depending on the binary id; resp is binaryAck
		 * for every packet except the last one of the file, where it equals post.
		 */
		Post post, resp;
		File file;
		byte[] baTx;
		/**
		 * sn numbers the packets from 0; txOffset is the byte position of this packet within the
		 * file.
		 */
		int sn;
		long txOffset;
		int msWaitPerMtuSent, msWaitAckTimeout, msWaitRespTimeout;
		boolean flagCancel;
		int rx_status;
		BinaryID binID;
		short crc16;

		public static Binary_sendFile createInstance(File file, BinaryID binID, int mtuSize, int mtuCountPerPkt, int msWaitPerMtuSent, int msWaitAckTimeout, int msWaitRespTimeout) {
			// A missing, non-regular or empty file, or an mtuSize of 20 or less, gives null, so no
			// rename takes place.
			if (file == null || !file.isFile() || 0 == file.length() || mtuSize <= 20) {
				LogUtil.e(TAG, "Binary_sendFile.createInstance : invalid argument !");
				return null;
			}
			// mtuCountPerPkt 0 means the whole file in one packet; values outside 0 to 10 are
			// replaced by 1.
			if (mtuCountPerPkt < 0 || 10 < mtuCountPerPkt) {
				LogUtil.w(TAG, "Binary_sendFile.createInstance : invalid mtuCountPerPkt=" + mtuCountPerPkt + "(should be 0~10) - force set to 1 !");
				mtuCountPerPkt = 1;
			}
			// From here on, every packet refers to the renamed file, and getFileSize and the
			// delete in onResponse act on that path.
			file = renameSendFileToAvoidMultipleAccess(file, binID);
			
			LogUtil.i(TAG, "Binary_sendFile.createInstance : " + binID + " mtu=" + mtuSize + " mtuCountPerPkt=" + mtuCountPerPkt + 
					" msWaitPerMtuSent=" + msWaitPerMtuSent 
					+ " msWaitAckTimeout=" + msWaitAckTimeout +	" msWaitRespTimeout=" + msWaitRespTimeout + " fileSz=" + file.length());
			Binary_sendFile head = null, tail = null;
			FileInputStream fis = null;
			
			short crc16 = 0; // CRC16 over the whole file
			
			try {
				fis = new FileInputStream(file);
				int szTx;
				// szTx is the packet size: with mtuSize 230 and mtuCountPerPkt 2 it is 460 bytes;
				// with 0 it is the whole file.
				if (mtuCountPerPkt == 0) {
					szTx = fis.available();
				} else {
					szTx = mtuSize * mtuCountPerPkt;
				}
				int sn = 0;
				long txOffset = 0;
				// Strict comparison keeps at least one byte for the final branch: a 1000-byte file
				// with szTx 460 gives packets at offsets 0 and 460 here and an 80-byte packet at
				// 920 below; a 920-byte file gives one packet here and a 460-byte final packet.
				while (szTx < fis.available()) {
					byte[] baTx = new byte[szTx];
					fis.read(baTx);
					crc16 = CRC16(crc16, baTx, 0, szTx);
					Binary_sendFile cmd = new Binary_sendFile(file, baTx, binID, sn++, msWaitPerMtuSent, msWaitAckTimeout, msWaitRespTimeout);
					cmd._setTxOffset(txOffset);
					if (head == null) {
						tail = head = cmd;
					} else {
						tail.setNext(cmd);
						tail = cmd;
					}
					txOffset += szTx;
				}
				// For any non-empty file this branch always runs, so the last packet always comes
				// from here and is the only one whose resp equals post.
				if (fis.available() > 0) {
					szTx = fis.available(); 
					byte[] baTx = new byte[szTx];
					fis.read(baTx);
					crc16 = CRC16(crc16, baTx, 0, szTx);
					Binary_sendFile cmd = new Binary_sendFile(file, baTx, binID, sn, msWaitPerMtuSent, msWaitAckTimeout, msWaitRespTimeout);
					cmd._setTxOffset(txOffset);
					// The last packet expects a reply with its own post id instead of binaryAck,
					// and getRxTimeoutMS gives it the response timeout instead of the ack timeout.
					cmd.resp = cmd.post;
					if (head == null) {
						head = tail = cmd;
					} else {
						tail.setNext(cmd);
						tail = cmd;
					}
				}
				fis.close();
				// The CRC over all chunks is stored on the head only; later packets keep 0, and
				// callers such as createInstance_sendImage read it from the returned head.
				head.setCrc16(crc16); // file CRC is kept on the first packet
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				head = null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return head;
		}

		/**
		 * Constructor : one packet of the file, the response expected is binaryAck
		 */
		private Binary_sendFile(
				File file, byte[] baTx, BinaryID binID, int sn, 
				int msWaitPerMtuSent, int msWaitAckTimeout, int msWaitRespTimeout) {
			super(null);
			this.file = file;
			this.baTx = baTx;
			this.binID = binID;
			// The post id depends only on the binary id; all non-OTA binaries use binarySendImage.
			post = (binID == BinaryID.Ota ? Post.binarySendOta : Post.binarySendImage);
			// The expected response starts as binaryAck; createInstance overrides it for the last
			// packet.
			resp = Post.binaryAck;
			this.sn = sn;
			this.msWaitPerMtuSent = msWaitPerMtuSent;
			this.msWaitAckTimeout = msWaitAckTimeout;
			this.msWaitRespTimeout = msWaitRespTimeout;
			setCallback(this);
			txOffset = 0;
			flagCancel = false;
			crc16 = 0;
		}
		
		public short getCrc16() { return crc16; }
		public void setCrc16(short crc16) { this.crc16 = crc16; }
		
		@Override
		public Post getPost() { return post; }
		void setCallback(Callback cb) {
			this.cb = cb;
		}
		@Override
		byte[] makeTxPkt() {
			return baTx;
		}
		@Override
		public int getTxWaitPerMtuSent() { return msWaitPerMtuSent; }

		/**
		 * A packet with no successor is the last of the file and waits msWaitRespTimeout; all
		 * others wait msWaitAckTimeout.
		 */
		@Override
		public long getRxTimeoutMS() { return (getNext() == null ? msWaitRespTimeout : msWaitAckTimeout); }
		@Override
		public Result onResponse(Binary_sendFile cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			// Any of the three binary ids is accepted, whichever packet this is; other ids are
			// ignored and rx_status is left unchanged.
			if (id != Post.binaryAck.getId() && id != Post.binarySendImage.getId() && id != Post.binarySendOta.getId()) {
				LogUtil.e(TAG, "Binary_sendFile.onResponse : got invalid response id=" + id + "(should be " + getPost().getId() + ") - ignore !");
				return Result.ignore;
			}
			rx_status = bais.read();
			// Only a successful binarySendImage reply deletes the renamed file and advances
			// txOffset by this packet's length, so getSentSize includes the packet; an OTA reply
			// does neither.
			if (Post.binarySendImage.getId() == id && rx_status == 0) {
				LogUtil.i(TAG, "Binary_sendFile.onResponse : success sent image. delete <image0?.raw.tx>");
				file.delete();
				txOffset = txOffset + baTx.length;
			}
			return (rx_status == 0 ? Result.success : Result.failed);
		}
		/**
		 * Marks only this packet as cancelled; always returns true.
		 */
		@Override
		public boolean setCancelTransfer() {
			step = Step.canceled;
			flagCancel = true;
			return true;
		}
		@Override
		public boolean isCancel() { return flagCancel; }

		private long _getTxOffset() {return txOffset;}
		private void _setTxOffset(long offset) {txOffset = offset;}
		public long getFileSize() { return file.length(); }
		/**
		 * Bytes before this packet plus the amount the inherited transfer logic reports as sent
		 * from it.
		 */
		public long getSentSize() { return (txOffset + getTxSent()); }
		public BinaryID getBinID() { return binID; }
		public int getRxStatus() { return rx_status; }
	}

	/**
	 * Post: 0x01 - sendImage
	 */
	public static class TxRx01_sendImage extends TxRxBleDev7320E implements Transport.Callback<TxRx01_sendImage> {
		/**
		 * Values written in the LED-mode byte of the packet.
		 */
		private static final int LED_MODE_BLINK = 1;
		private static final int LED_MODE_IDLE = 2;
		File rawFile;
		int imageSize;
		BinaryID imageId;
		boolean ledOn;
		long crc32;
		int rx_status;
		short crc16;

		public static TxRx01_sendImage createInstance(File file, BleDevP7320E.Model model, 
				BinaryID imageId, boolean ledOn, long crc32) {
			// Model and image id must be present and the id must be of image type; otherwise null.
			if (null == model || null == imageId || imageId.getDataType() != DataType.image) {
				LogUtil.e(TAG, "TxRx01_sendImage.createInstance : invalid argument !");
				return  null;
			}
			// The announced image size comes from the model's screen size at 4 bits per pixel, not
			// from the file's length.
			int imgSz = Screen7Color.calculate4bitsPerPixelRawBmpSize(model.getScreenW(), model.getScreenH());
			return new TxRx01_sendImage(file, imgSz, imageId, ledOn, crc32);
		}
		private TxRx01_sendImage(File file, int imageSize, BinaryID imageId, boolean ledOn, long crc32) {
			super(Post.startSendImage);
			this.rawFile = file;
			this.imageSize = imageSize;
			this.imageId = imageId;
			this.ledOn = ledOn;
			this.crc32 = crc32;
			crc16 = 0;
			setCallback(this);
			rx_status = -1;
		}

		public short getCrc16() { return crc16; }
		public void setCrc16(short crc16) { this.crc16 = crc16; }

		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Packet layout, 13 bytes: post id 1, image size (4 bytes, big-endian), image id
				// (1), LED mode (1), CRC-32 (4, big-endian), CRC-16 (2, big-endian).
				baos.write(((byte)post.getId()));
				byte[] f1 = new byte[4];
				TypeConvertor.intToBigEndianDWORD(imageSize, f1, 0);
				baos.write(f1);
				baos.write((byte)imageId.getId());
				baos.write((byte)(ledOn ? LED_MODE_BLINK : LED_MODE_IDLE));
				byte[] f2 = new byte[4];
				// A CRC-32 of 0 is replaced by the current time in milliseconds and stored, so a
				// repeated send reuses that value.
				if (0 == crc32) {
					crc32 = System.currentTimeMillis();
				}
				int nCrc32 = (int)crc32;
				TypeConvertor.intToBigEndianDWORD(nCrc32, f2, 0);
				baos.write(f2);

				// crc16 must be set through setCrc16 before sending; otherwise 0 is sent.
				byte[] f3 = new byte[2];
				TypeConvertor.shortToBigEndianWORD(crc16, f3, 0);
				baos.write(f3);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx01_sendImage cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd01_sendImage.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			rx_status = bais.read();
			LogUtil.e(TAG, "Receive response : " + rx_status);
			// Status 2 is reported as duplicate and deletes the original file and the same name
			// with ".tx" added, if they exist.
			if(rx_status == 2) {
				File parent = rawFile.getParentFile();
				File txFile = new File(parent, rawFile.getName() + ".tx");
				LogUtil.e(TAG, String.format("File Name = %s", rawFile.getName()));
				LogUtil.e(TAG, String.format("TxFile Name = %s", txFile.getName()));
				if(rawFile.exists()) {
					rawFile.delete();
				}
				if(txFile.exists()) {
					txFile.delete();
				}
				return Result.duplicate;
			} else {
				// Status 0 is success; anything else, including -1 for a missing byte, is failure.
				return (rx_status == 0 ? Result.success : Result.failed);
			}
		}
		public int getRxStatus() { return rx_status; }
		/**
		 * Fixed 10-second response timeout for this command.
		 */
		@Override
		public long getRxTimeoutMS() { return 10000; }
	}

	/**
	 * Cmd: 0x07_changeCustomerID
	 */
	public static class TxRx07_changeCustomerID extends TxRxBleDev7320E implements Transport.Callback<TxRx07_changeCustomerID> {
		BleDevP7320E.Model model;
		int rx_status;

		/**
		 * Same checks and packet layout as checkCustomerID but with post id 7.
		 */
		public static TxRx07_changeCustomerID createInstance(BleDevP7320E.Model model) {
			if (model == null) {
				LogUtil.e(TAG, "Cmd07_changeCustomerID.createInstance : invalid argument !");
				return null;
			}
			return new TxRx07_changeCustomerID(model);
		}
		private TxRx07_changeCustomerID(BleDevP7320E.Model model) {
			super(Post.changeCustomerID);
			this.model = model;
			setCallback(this);
			rx_status = -1;
		}

		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Packet: id byte followed by the model's toString bytes in the default charset.
				baos.write((byte)post.getId());
				baos.write(model.toString().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx07_changeCustomerID cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd07_changeCustomerID.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			rx_status = bais.read();
			return (rx_status == 0 ? Result.success : Result.failed);
		}
		public int getRxStatus() { return rx_status; }
	}

	/**
	 * Cmd: 0x08_getCustomerID
	 */
	public static class TxRx08_getCustomerID extends TxRxBleDev7320E implements Transport.Callback<TxRx08_getCustomerID> {
		/**
		 * Sent as the second byte of the request packet.
		 */
		private static final int MAGIC = 2;
		byte[] rx_customerID;

		public static TxRx08_getCustomerID createInstance() {
			return new TxRx08_getCustomerID();
		}
		private TxRx08_getCustomerID() {
			super(Post.getCustomerID);
			setCallback(this);
			rx_customerID = null;
		}

		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(((byte)post.getId()));
			baos.write(((byte)MAGIC));
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx08_getCustomerID cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd01_sendImage.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			try {
				// Two bytes are read after the id; missing bytes stay zero in the array.
				byte[] ba = new byte[2];
				bais.read(ba);
				rx_customerID = ba;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// rx_customerID is assigned right after the read, so once the id matches the result is
			// success.
			return (rx_customerID != null ? Result.success : Result.failed);
		}
		public byte[] getRxCustomerID() { return rx_customerID; }
	}

	/**
	 * Cmd: 0x20 - StartOta, announces the OTA file size
	 */
	public static class TxRx20_StartOta extends TxRxBleDev7320E implements Transport.Callback<TxRx20_StartOta> {
		/**
		 * Size announced to the device; createInstance_ota sets it through setup after the binary
		 * chain is built.
		 */
		int fileSize;
		int rx_status;

		public static TxRx20_StartOta createInstance(int fileSize) {
			return new TxRx20_StartOta(fileSize);
		}
		/**
		 * rx_status starts at -1 until a matching response arrives.
		 */
		private TxRx20_StartOta(int fileSize) {
			super(Post.StartOta);
			this.fileSize = fileSize;
			setCallback(this);
			rx_status = -1;
		}
		/**
		 * Overwrites the size given at creation; it must be called before the packet is built for
		 * the new value to be sent.
		 */
		public void setup(int fileSize) {
			this.fileSize = fileSize;
		}
		@Override
		byte[] makeTxPkt() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				baos.write((byte)post.getId());
				// Fixed four bytes after the post id; the packet is 7 bytes: id, these four bytes
				// and a 2-byte big-endian size.
				baos.write(new byte[]{19, 36, 53, 70});
				
				byte[] bw = new byte[2];
				// Only two bytes are reserved for the file size in the packet.
				TypeConvertor.intToBigEndianWORD(fileSize, bw, 0);
				baos.write(bw);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return baos.toByteArray();
		}
		@Override
		public Result onResponse(TxRx20_StartOta cmd, ByteArrayInputStream bais) {
			int id = bais.read();
			if (id != getPost().id) {
				LogUtil.e(TAG, "Cmd20_ota.onResponse : got invalid response id=" + id + " - ignore !");
				return Result.ignore;
			}
			rx_status = bais.read();
			return (rx_status == 0 ? Result.success : Result.failed);
		}
		public int getRxStatus() { return rx_status; }
		/**
		 * Fixed 2-second response timeout for StartOta.
		 */
		@Override
		public long getRxTimeoutMS() { return 2000L; }
	}
	
}
