/*
 * Serves the app's request-response protocol over TCP from devices, groups and time events kept in
 * memory. Each accepted connection runs on its own thread and carries one length-prefixed request.
 * handle() checks the length, password key and version, execute() dispatches by message type, and
 * the reply goes back with the same prefix before the socket closes. Commands that change or carry
 * out something add a line to the log that getLog() copies. The setters and getters of this state
 * are synchronized because connections are served concurrently.
 */
package stubs.central;

import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.*;
import java.util.function.BooleanSupplier;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.*;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.*;

import static pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus.*;

/**
 * A stand-in for the central device, for running and testing the app here. It answers the app's
 * TCP requests (see central-protocol.md) from state kept in memory, using the app's model classes,
 * and prints one line for each command it carries out. Options: see main().
 */
public class CentralStandIn {
    public static final int DEFAULT_PORT = 11220;
    private static final int MAX_COUNT = 255;

    private final String address;
    private final int port;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    private final Map<Long, MessageDevice> devices = new LinkedHashMap<>();
    private final Map<Long, MessageGroup> groups = new LinkedHashMap<>();
    private final Map<Long, MessageTimeEvent> timeEvents = new LinkedHashMap<>();
    private final List<String> carriedOut = new ArrayList<>();
    private long nextId = 1;
    private long timestamp = System.currentTimeMillis() / 1000;

    private long passwordKey;
    private MessageIpSettings lanSettings = new MessageIpSettings(true, ip("192.168.1.100"), ip("255.255.255.0"));
    private MessageWlanSettings wlanSettings = new MessageWlanSettings(ServerWlanMode.WLAN_IN_SERVER_MODE, 6,
            "SmartControl", WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK, "smartcontrol");
    private MessageIpSettings wlanIpSettings = new MessageIpSettings(false, ip("192.168.1.1"), ip("255.255.255.0"));
    private boolean timeSync = true;
    private long clockOffsetMillis;
    private boolean remoteAccessOn;
    private BooleanSupplier remoteLink;
    private RemoteLink link;

    private final MessageMacAddress ethMac = new MessageMacAddress("02:5c:00:00:00:01");
    private MessageSoftwareInfo software = softwareInfo("1000:1.0.0:1.0");
    private MessageSoftwareInfo update;
    private boolean updateStarted;

    /** sampleContent: a shutter, a light, a group of both, a time event. Port 0: any free port. */
    public CentralStandIn(String address, int port, boolean sampleContent) {
        this.address = address;
        this.port = port;
        if (!sampleContent)
            return;
        MessageDevice shutter = new MessageDevice(nextId++, "Living room shutter", GroupDeviceType.SHUTTER, RadioSystem.DOOYA, false);
        MessageDevice light = new MessageDevice(nextId++, "Kitchen light", GroupDeviceType.LIGHT, RadioSystem.DOOYA, false);
        devices.put(shutter.getId(), shutter);
        devices.put(light.getId(), light);
        long id = nextId++;
        groups.put(id, new MessageGroup(id, "Ground floor", SymbolImage.GROUND_FLOOR, new ArrayList<>(List.of(shutter, light))));
        id = nextId++;
        MessageTimeEvent event = new MessageTimeEvent(id, "Morning", true,
                new MessageWeekTime(6, 30, 0, true, true, true, true, true, false, false));
        event.addActionToPerform(shutter, GroupDeviceAction.UP);
        event.addActionToPerform(light, GroupDeviceAction.UP);
        timeEvents.put(id, event);
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(address, port));
        acceptThread = new Thread(this::acceptLoop, "central-stand-in");
        acceptThread.setDaemon(true);
        acceptThread.start();
        switchRemoteLink();
    }

    public void stop() {
        if (serverSocket == null)
            return;
        try {
            serverSocket.close();
            switchRemoteLink();
            acceptThread.join(1000);
        } catch (IOException | InterruptedException ignored) {
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** No password (null or empty) means key 0. */
    public synchronized void setPassword(String password) {
        passwordKey = keyFor(password);
    }

    /** The central's software, as "versionId:software:www". */
    public synchronized void setSoftware(String spec) {
        software = softwareInfo(spec);
    }

    /** The update on offer, as "versionId:software:www", or null for none. */
    public synchronized void setUpdate(String spec) {
        update = spec != null ? softwareInfo(spec) : null;
    }

    public synchronized void setRemoteAccessOn(boolean on) {
        remoteAccessOn = on;
        switchRemoteLink();
    }

    /** While it runs with remote access on, the central keeps a RemoteLink to the MQTT server. */
    private synchronized void switchRemoteLink() {
        boolean on = remoteAccessOn && serverSocket != null && !serverSocket.isClosed();
        if (on && link == null) {
            link = new RemoteLink(this, ethMac);
            remoteLink = link::isConnected;
        } else if (!on && link != null) {
            link.stop();
            link = null;
        }
    }

    /**
     * Hook for a remote link (e.g. MQTT). With remote access on, TestRemoteAccess answers OK while
     * the link returns true, and ERROR while it returns false or no link is set.
     */
    public synchronized void setRemoteLink(BooleanSupplier link) {
        remoteLink = link;
    }

    /** The lines printed so far, one for each command carried out. */
    public synchronized List<String> getLog() {
        return new ArrayList<>(carriedOut);
    }

    public synchronized List<MessageDevice> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<MessageGroup> getGroups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized List<MessageTimeEvent> getTimeEvents() {
        return new ArrayList<>(timeEvents.values());
    }

    public synchronized long getTimestamp() {
        return timestamp;
    }

    public synchronized long getPasswordKey() {
        return passwordKey;
    }

    public synchronized MessageIpSettings getLanSettings() {
        return lanSettings;
    }

    public synchronized MessageWlanSettings getWlanSettings() {
        return wlanSettings;
    }

    public synchronized MessageIpSettings getWlanIpSettings() {
        return wlanIpSettings;
    }

    public synchronized boolean isRemoteAccessOn() {
        return remoteAccessOn;
    }

    /**
     * Answers one request: message is [type][version][authKey u32][payload] and the result is
     * [type + 1][status][body], both without the size prefix. A remote link can call this with
     * the phone's MAC taken out of the header and publish the result as it is.
     */
    public synchronized byte[] handle(byte[] message) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ResponseStatus status;
        if (message.length < 6)
            status = ERROR_UNKNOWN;
        else if (u32(message, 2) != passwordKey)
            status = ERROR_NOT_AUTHORIZED;
        else if (message[1] != 1 && message[1] != 2)
            status = WRONG_MESSAGE_VERSION;
        else {
            try {
                status = execute(MessageType.fromByte(message[0]), message[1] == 2,
                        Arrays.copyOfRange(message, 6, message.length), body);
            } catch (RuntimeException e) {
                status = ERROR_UNKNOWN;
            }
        }
        byte[] reply = new byte[2 + (status == OK ? body.size() : 0)];
        reply[0] = (byte) (message.length > 0 ? message[0] + 1 : 0);
        reply[1] = status.byteValue();
        System.arraycopy(body.toByteArray(), 0, reply, 2, reply.length - 2);
        return reply;
    }

    private ResponseStatus execute(MessageType type, boolean radio, byte[] p, ByteArrayOutputStream out) {
        switch (type) {
            case GROUP_DEVICE_CONTROL_REQUEST:
                return control(p, radio, out);
            case CONFIGURATION_REQUEST:
                out.writeBytes(u32(timestamp));
                out.write(devices.size());
                devices.values().forEach(device -> out.writeBytes(device.getBytes(radio)));
                out.write(groups.size());
                groups.values().forEach(group -> out.writeBytes(group.getBytes(radio)));
                out.write(timeEvents.size());
                timeEvents.values().forEach(event -> out.writeBytes(event.getBytes(radio)));
                return OK;
            case ADD_MODIFY_REMOVE_DEVICE_GROUP_REQUEST:
                return editDeviceOrGroup(p, radio, out);
            case ADD_MODIFY_REMOVE_TIMEEVENT_REQUEST:
                return editTimeEvent(p, radio);
            case CHANGE_SERVER_ACCESS_PASSWORD_REQUEST:
                // This request came with the old key; the following ones must bring the new one.
                need(p, 4);
                passwordKey = u32(p, 0);
                report(String.format("PASSWORD key %08x", passwordKey));
                return OK;
            case GET_SERVER_TIME_REQUEST:
                out.write(timeSync ? 1 : 0);
                out.writeBytes(u32((System.currentTimeMillis() + clockOffsetMillis) / 1000));
                return OK;
            case SET_SERVER_TIME_REQUEST:
                need(p, 5);
                timeSync = p[0] != 0;
                clockOffsetMillis = u32(p, 1) * 1000 - System.currentTimeMillis();
                report("TIME " + Instant.ofEpochSecond(u32(p, 1)) + " sync " + (timeSync ? "on" : "off"));
                return OK;
            case GET_SERVER_LAN_SETTINGS_REQUEST:
                out.writeBytes(lanSettings.getBytes());
                return OK;
            case SET_SERVER_LAN_SETTINGS_REQUEST:
                need(p, MessageIpSettings.getBytesLength());
                lanSettings = new MessageIpSettings(p);
                report("LAN " + lanSettings);
                return OK;
            case GET_SERVER_WLAN_SETTINGS_REQUEST:
                out.writeBytes(wlanSettings.getBytes());
                out.writeBytes(wlanIpSettings.getBytes());
                return OK;
            case SET_SERVER_WLAN_SETTINGS_REQUEST:
                MessageWlanSettings wlan = new MessageWlanSettings(p);
                // getBytes throws on a record the parser could not read whole.
                int wlanLength = wlan.getBytes().length;
                need(p, wlanLength + MessageIpSettings.getBytesLength());
                wlanSettings = wlan;
                wlanIpSettings = new MessageIpSettings(Arrays.copyOfRange(p, wlanLength, p.length));
                report("WLAN " + wlan.getWlanMode() + " channel " + wlan.getChannel() + " \"" + wlan.getName()
                        + "\" " + wlan.getEncryptionMode().name() + " " + wlanIpSettings);
                return OK;
            case SOFTWARE_UPDATE_REQUEST:
                out.write(softwareUpdate().byteValue());
                return OK;
            case RUN_TIMEEVENT_REQUEST:
                need(p, 4);
                MessageTimeEvent event = timeEvents.get(u32(p, 0));
                if (event == null)
                    return ERROR_CONFIGURATION_CHANGED;
                if (event.getActionsToPerform().isEmpty())
                    report("RUN time event " + describe(event) + ": no actions");
                for (MessageDeviceIdActionSystem action : event.getActionsToPerform())
                    report("RUN time event " + describe(event) + ": device " + describe(devices.get(action.getDeviceId()))
                            + " " + action.getActionToPerform().name());
                return OK;
            case GET_REMOTE_ACCESS_STATE_REQUEST:
                out.write(remoteAccessOn ? 1 : 0);
                out.writeBytes(ethMac.getBytes());
                return OK;
            case SET_REMOTE_ACCESS_STATE_REQUEST:
                need(p, 1);
                remoteAccessOn = p[0] != 0;
                switchRemoteLink();
                report("REMOTE ACCESS " + (remoteAccessOn ? "on" : "off"));
                return OK;
            case TEST_REMOTE_ACCESS_REQUEST:
                RemoteAccessTestResult result = !remoteAccessOn ? RemoteAccessTestResult.TURNED_OFF
                        : remoteLink != null && remoteLink.getAsBoolean() ? RemoteAccessTestResult.OK : RemoteAccessTestResult.ERROR;
                out.write(result.byteValue());
                return OK;
            case GET_CENTRAL_INFO_REQUEST:
                // [serial][eth MAC][Wi-Fi MAC][uc version][software info][update info, if offered]
                out.writeBytes(new MessageString("SC-STANDIN-0001").getBytes());
                out.writeBytes(ethMac.getBytes());
                out.writeBytes(new MessageMacAddress("02:5c:00:00:00:02").getBytes());
                out.writeBytes(new MessageString("1.0").getBytes());
                writeSoftwareInfo(out, software);
                if (update != null)
                    writeSoftwareInfo(out, update);
                return OK;
            default:
                // AddRemoveDeviceToGroup (7) too: the app never sends it.
                return UNKNOWN_MESSAGE_TYPE;
        }
    }

    /** [objType][device id, action, radio]; group id 0 is "all". Answers the timestamp. */
    private ResponseStatus control(byte[] p, boolean radio, ByteArrayOutputStream out) {
        need(p, 1 + MessageDeviceIdActionSystem.getBytesLength(radio));
        MessageDeviceIdActionSystem command = new MessageDeviceIdActionSystem(Arrays.copyOfRange(p, 1, p.length), radio);
        long id = command.getDeviceId();
        boolean isGroup = p[0] == GroupDeviceType.GROUP.byteValue();
        MessageObject target = isGroup ? groups.get(id) : devices.get(id);
        if (target == null && !(isGroup && id == 0))
            return ERROR_CONFIGURATION_CHANGED;
        report("CONTROL " + (target == null ? "all" : (isGroup ? "group " : "device ") + describe(target))
                + " " + command.getActionToPerform().name());
        out.writeBytes(u32(timestamp));
        return OK;
    }

    /** [action][device or group record]; answers the object's id, a fresh one for ADD. */
    private ResponseStatus editDeviceOrGroup(byte[] p, boolean radio, ByteArrayOutputStream out) {
        need(p, 7);
        ControlAction action = ControlAction.fromByte(p[0]);
        byte[] record = Arrays.copyOfRange(p, 1, p.length);
        boolean isGroup = record[4] == GroupDeviceType.GROUP.byteValue();
        MessageObject received = isGroup ? new MessageGroup(record) : new MessageDevice(record, radio);
        Map<Long, ? extends MessageObject> objects = isGroup ? groups : devices;
        long id = action == ControlAction.ADD ? nextId : received.getId();
        ResponseStatus status = check(action, objects, id);
        if (status != OK)
            return status;

        if (action == ControlAction.REMOVE) {
            report("REMOVE " + (isGroup ? "group " : "device ") + describe(objects.remove(id)));
            for (MessageGroup group : groups.values())
                group.getDevices().removeIf(member -> member.getId() == id);
            for (MessageTimeEvent event : timeEvents.values())
                event.getActionsToPerform().removeIf(a -> a.getDeviceId() == id);
        } else if (isGroup) {
            ArrayList<MessageDevice> members = new ArrayList<>();
            for (MessageDevice member : ((MessageGroup) received).getDevices()) {
                if (!devices.containsKey(member.getId()))
                    return ERROR_CONFIGURATION_CHANGED;
                members.add(devices.get(member.getId()));
            }
            MessageGroup group = new MessageGroup(id, received.getName(), ((MessageGroup) received).getImage(), members);
            groups.put(id, group);
            report(action + " group " + describe(group) + " " + group.getImage() + " devices "
                    + members.stream().map(MessageDevice::getId).toList());
        } else {
            MessageDevice device = (MessageDevice) received;
            if (device.getDeviceType() == GroupDeviceType.UNKNOWN)
                return ERROR_UNKNOWN;
            // Without the radio layout the app's parser leaves the radio system unset.
            RadioSystem radioSystem = device.getRadioSystem() != null ? device.getRadioSystem() : RadioSystem.DOOYA;
            MessageDevice stored = new MessageDevice(id, device.getName(), device.getDeviceType(), radioSystem,
                    device.isImpulseModeEnabled());
            devices.put(id, stored);
            for (MessageGroup group : groups.values())
                group.getDevices().replaceAll(member -> member.getId() == id ? stored : member);
            report(action + " device " + describe(stored) + " " + stored.getDeviceType() + " " + radioSystem
                    + (stored.isImpulseModeEnabled() ? " impulse" : ""));
        }
        if (action == ControlAction.ADD)
            nextId++;
        changed();
        out.writeBytes(u32(id));
        return OK;
    }

    /** [action][time event record]; the app learns the ids of new events from the configuration. */
    private ResponseStatus editTimeEvent(byte[] p, boolean radio) {
        need(p, 10);
        ControlAction action = ControlAction.fromByte(p[0]);
        MessageTimeEvent received = new MessageTimeEvent(Arrays.copyOfRange(p, 1, p.length), radio);
        if (received.getActionsToPerform() == null)
            return ERROR_UNKNOWN;
        long id = action == ControlAction.ADD ? nextId : received.getId();
        ResponseStatus status = check(action, timeEvents, id);
        if (status != OK)
            return status;

        if (action == ControlAction.REMOVE) {
            report("REMOVE time event " + describe(timeEvents.remove(id)));
        } else {
            MessageTimeEvent event = new MessageTimeEvent(id, received.getName(), received.isEnabled(),
                    received.getFireTime(), new ArrayList<>());
            for (MessageDeviceIdActionSystem a : received.getActionsToPerform()) {
                if (!devices.containsKey(a.getDeviceId()))
                    return ERROR_CONFIGURATION_CHANGED;
                event.addActionToPerform(devices.get(a.getDeviceId()), a.getActionToPerform());
            }
            timeEvents.put(id, event);
            report(action + " time event " + describe(event) + " at " + event.getFireTime() + " UTC, "
                    + event.getActionsToPerform().size() + " actions");
        }
        if (action == ControlAction.ADD)
            nextId++;
        changed();
        return OK;
    }

    private static ResponseStatus check(ControlAction action, Map<Long, ?> objects, long id) {
        if (action == ControlAction.UNKNOWN)
            return ERROR_UNKNOWN;
        if (action == ControlAction.ADD)
            return objects.size() < MAX_COUNT ? OK : TOO_MANY_DATA;
        return objects.containsKey(id) ? OK : ERROR_CONFIGURATION_CHANGED;
    }

    /** The stand-in never finishes an update: once started, it stays in progress. */
    private UpdateSoftwareActionResult softwareUpdate() {
        if (updateStarted)
            return UpdateSoftwareActionResult.UPDATE_IN_PROGRESS;
        if (update == null)
            return UpdateSoftwareActionResult.SOFTWARE_IS_UP_TO_DATE;
        updateStarted = true;
        report("UPDATE started to " + update);
        return UpdateSoftwareActionResult.UPDATE_STARTED;
    }

    private static void writeSoftwareInfo(ByteArrayOutputStream out, MessageSoftwareInfo info) {
        out.writeBytes(u32(info.getVersionId()));
        out.writeBytes(new MessageString(info.getSoftwareVersion()).getBytes());
        out.writeBytes(new MessageString(info.getWwwPageVersion()).getBytes());
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "central-stand-in-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException ignored) {
            }
        }
    }

    /** [N u32][N bytes] in, [N u32][N bytes] out in one write, then close. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            int size = in.readInt();
            if (size < 6 || size > 65536)
                return;
            byte[] message = new byte[size];
            in.readFully(message);
            byte[] reply = handle(message);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.writeBytes(u32(reply.length));
            frame.writeBytes(reply);
            s.getOutputStream().write(frame.toByteArray());
        } catch (IOException ignored) {
            // E.g. the app's address scan, which connects and closes at once.
        }
    }

    private void changed() {
        timestamp = (timestamp + 1) & 0xffffffffL;
        if (timestamp == 0)
            timestamp = 1;
    }

    private void report(String line) {
        carriedOut.add(line);
        System.out.println(line);
    }

    private static String describe(MessageObject object) {
        return object.getId() + " \"" + object.getName() + "\"";
    }

    private static String describe(MessageTimeEvent event) {
        return event.getId() + " \"" + (event.getName() != null ? event.getName() : "") + "\"";
    }

    private static void need(byte[] payload, int length) {
        if (payload.length < length)
            throw new IllegalArgumentException("payload too short");
    }

    private static long u32(byte[] data, int offset) {
        return MessageConversions.getLongFromArray(data, offset, 4);
    }

    private static byte[] u32(long value) {
        return MessageConversions.getBytesForValue(value, 4);
    }

    private static MessageIpAddress ip(String address) {
        return MessageIpAddress.createFromString(address);
    }

    /** The app's key for a password: the last 4 bytes of MD5(password), big-endian; 0 for none. */
    public static long keyFor(String password) {
        if (password == null || password.isEmpty())
            return 0;
        try {
            return u32(MessageDigest.getInstance("MD5").digest(password.getBytes()), 12);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "versionId:software:www"; the app misparses empty strings here, so they are refused. */
    private static MessageSoftwareInfo softwareInfo(String spec) {
        String[] parts = spec.replace("\"", "").split(":", 3);
        if (parts.length != 3 || parts[1].isEmpty() || parts[2].isEmpty())
            throw new IllegalArgumentException("expected versionId:software:www, got " + spec);
        return new MessageSoftwareInfo(Long.parseLong(parts[0]) + ";" + parts[1] + ";" + parts[2]);
    }

    /**
     * Options: --address A (127.0.0.1), --port P (11220), --password P, --empty (no sample
     * content), --version ID:SW:WWW (1000:1.0.0:1.0), --update-version ID:SW:WWW (an update on
     * offer), --remote-access (start with it on).
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            boolean flag = args[i].matches("--(empty|remote-access)");
            if (!flag && (!args[i].matches("--(address|port|password|version|update-version)") || i + 1 >= args.length)) {
                System.err.println("unknown option or missing value: " + args[i] + " (see CentralStandIn.main)");
                System.exit(2);
            }
            options.put(args[i], flag ? "" : args[++i]);
        }
        CentralStandIn central = new CentralStandIn(options.getOrDefault("--address", "127.0.0.1"),
                Integer.parseInt(options.getOrDefault("--port", "" + DEFAULT_PORT)), !options.containsKey("--empty"));
        central.setPassword(options.get("--password"));
        central.setSoftware(options.getOrDefault("--version", "1000:1.0.0:1.0"));
        central.setUpdate(options.get("--update-version"));
        central.setRemoteAccessOn(options.containsKey("--remote-access"));
        central.start();
        System.out.println("Central stand-in on " + central.address + ":" + central.getPort() + ", software "
                + central.software + (central.update != null ? ", update " + central.update : ""));
        central.acceptThread.join();
    }
}
