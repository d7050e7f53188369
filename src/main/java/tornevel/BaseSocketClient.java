package tornevel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WrapWebSocketClient;
import org.json.JSONObject;

/*
 * BaseSocketClient：WebSocket 二进制客户端基类
 *
 * 职责：
 *   1. 持有 WebSocket 连接
 *   2. 按队列顺序串行发送请求
 *   3. 维护一个超时检查循环，10 秒内没回应认为超时
 *   4. 把收到的消息分两类处理：
 *        - type == 2 → 当作请求的回应，按 reqId 回调给发起方
 *        - 其他 → 交给子类的 onPacket 处理
 *   5. 提供帧的编解码方法
 */
public abstract class BaseSocketClient {
    /**
     * WebSocket 连接引用。
     * 该字段为 null 表示当前未连接，发送时会直接返回 -404。
     */
    protected WrapWebSocketClient socket = null;

    /** 本 client 的标识，在本类中仅用作日志 tag。 */
    protected String url = "";

    /**
     * 串行发送标记。
     * 置 true 时表示正在发送一条消息；发送完成后立刻置 false 以便轮到下一条。
     */
    protected boolean sending = false;

    /** 待发送队列（FIFO），取元素用非阻塞的 poll()。 */
    protected LinkedBlockingQueue<SocketRequest> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * 在途请求表：requestId → ResponseHandler。
     * 发送时把 handler 放进来，handleMessage 里按 reqId 取出 handler 调用回调。
     */
    protected ConcurrentHashMap<Integer, ResponseHandler> pendingRequests = new ConcurrentHashMap<>();

    /** 主线程 Handler。 */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 为 true 时超时检查循环会继续调度自己。 */
    public boolean running = false;

    /**
     * 超时检查循环：检查 pendingRequests，
     * 超过 10 秒的组装 resultMessage(-500) 回调给调用者，并从表里移除。
     * running 为 true 时每 1000ms 重新调度一次。
     */
    public Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            // 先快速扫一次有没有 pending 请求，没有就不白跑
            Set<Integer> keys = ((AbstractMap<Integer, ResponseHandler>) pendingRequests).keySet();
            // Removing keys while iterating a ConcurrentHashMap key set does not throw; the
            // iterator is weakly consistent.
            if (keys.size() > 0) {
                // One -500 result object is shared by every handler that expires in this pass.
                JSONObject timeout = MessageBuilder.resultMessage(-500);
                long now = System.currentTimeMillis();
                for (Integer key : keys) {
                    ResponseHandler handler = pendingRequests.get(key);
                    if (handler == null)
                        continue;
                    // 超过 10 秒才判定超时
                    if (now - handler.timestamp > 10000 && pendingRequests.remove(key, handler)) {
                        handler.onResult(timeout);
                    }
                }
            }
            // 仍然在工作则继续调度，否则静默结束（避免 reset 后悬挂的循环再次启动）
            if (running) {
                // Removing before posting keeps at most one checker queued, even if it was posted
                // from elsewhere too.
                mainHandler.removeCallbacks(timeoutChecker);
                mainHandler.postDelayed(timeoutChecker, 1000);
            }
        }
    };

    public BaseSocketClient(String wsUrl) {
        this.url = wsUrl;
    }

    /**
     * 判断连接是否可用：socket 与其 connection 均存在且 connection 已打开。
     */
    public final synchronized boolean isConnected() {
        return socket != null
                && socket.getConnection() != null
                && socket.getConnection().isOpen()
                ;
    }

    /**
     * 清理运行时状态（不改变 url 和 socket）。
     *
     * 注意：本方法不关闭连接、不置空 socket 引用。
     */
    public void reset() {
        // With running false and all callbacks removed, the checker stops. Dropped handlers never
        // receive a callback.
        running = false;
        pendingRequests.clear();
        pendingQueue.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    // ============================================================
    // 静态编解码方法：帧格式 = [packetType 2B][1B][flag 1B][length 4B][数据...]
    // ============================================================

    /**
     * 解码收到的二进制帧。
     *
     * 帧结构（8 字节头 + 数据体）：
     *   [0..1]  packetType
     *   [3]     flag，bit0=1 表示数据需先经 GzipUtils 处理
     *   [4..7]  length
     *   [8..8+length]  数据体，如果 packetType == 2 还需要经 ByteXorCodec.decode 处理
     */
    public static String decodePacket(byte[] data) {
        try {
            // Header fields are byte-reversed after reading, which matches how sendRequest writes
            // them.
            short verb = EndianUtils.reverseShort(
                    EndianUtils.readShort(data));
            byte flags = data[3];
            int length = EndianUtils.reverseInt(
                    EndianUtils.readInt(data, 4));
            // length 必须落在帧内数据体范围之内
            if (length < 0 || length > data.length - 8) {
                return null;
            }
            // flag bit0 置位：数据需先经 GzipUtils 处理
            boolean gzip = (flags & 0x01) > 0;
            if (gzip) {
                byte[] payload = new byte[length];
                System.arraycopy(data, 8, payload, 0, length);
                if (verb == 2) {
                    byte[] step = GzipUtils.gunzip(payload);
                    byte[] decoded = ByteXorCodec.decode(step);
                    // new String and getBytes in sendRequest both use the default charset, so the
                    // two directions agree.
                    return new String(decoded);
                } else {
                    return GzipUtils.gunzipToString(payload);
                }
            }
            // flag == 0：数据未经 GzipUtils 处理
            else if (flags == 0) {
                byte[] payload = new byte[length];
                System.arraycopy(data, 8, payload, 0, length);
                if (verb == 2) {
                    byte[] decoded = ByteXorCodec.decode(payload);
                    return new String(decoded);
                } else {
                    return new String(payload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把一条消息切换到主线程 handleMessage 执行。
     */
    public final void postMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    /**
     * 分发收到的文本消息：
     *   - type=2(响应) → 按 reqId 从 pendingRequests 取出 handler 回调
     *   - 其他 → 交给子类 onPacket
     */
    protected final void handleMessage(String message) {
        if (TextUtils.isEmpty(message))
            return;
        try {
            JSONObject object = new JSONObject(message);
            int requestId = object.optInt("reqId");
            if (object.optInt("type") == 2) {
                ResponseHandler handler = pendingRequests.remove(requestId);
                if (handler != null) {
                    handler.onResult(object);
                }
            } else {
                // 非响应消息
                onPacket(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 子类实现：处理非响应消息。
     */
    protected abstract void onPacket(JSONObject object);

    /**
     * 发送请求入口。
     *
     * 核心流程：
     *   1. 未连接时直接回调 -404
     *   2. 入队 pendingQueue
     *   3. 如果当前没在发送（!sending），就开始消费队列：sending = true → poll → 发送 → 发完 sending = false
     *   4. 消费过程中如果断连，给所有在途请求和队列中的请求回调 -404
     */
    public final synchronized void sendRequest(JSONObject object, ResponseHandler handler) {
        // A null object is dropped without calling the handler.
        if (object == null) {
            return;
        }
        if (!isConnected()) {
            if (handler != null) {
                handler.onResult(MessageBuilder.resultMessage(-404));
            }
            return;
        }
        int requestId = MessageBuilder.nextSequence();
        pendingQueue.offer(new SocketRequest(requestId, object, handler));

        if (!sending) {
            while (isConnected()) {
                SocketRequest request = pendingQueue.poll();
                if (request == null) {
                    return; // 队列消费完毕，本轮结束
                }

                sending = true;
                // requestId 为 0 或没有 handler 的请求不登记 pendingRequests
                if (request.requestId != 0 && request.handler != null) {
                    request.handler.timestamp = System.currentTimeMillis();
                    pendingRequests.put(request.requestId, request.handler);
                }

                // 组装要发的消息：注入 requestId、编码、加 8 字节帧头
                JSONObject message = request.withRequestId();
                String jsonStr = message.toString();
                Logger.logWarn(url, "doSendMessage: " + jsonStr);
                byte[] raw = jsonStr.getBytes();
                // 与 decodePacket 中的 ByteXorCodec.decode 对应
                byte[] encrypt = ByteXorCodec.encode(raw);

                // 帧头组装
                byte[] typeBytes = new byte[2];

                // Frame layout: type 2 in bytes 0–1, byte 2 set to 1, byte 3 set to 0, and the
                // encoded length in bytes 4–7. For example, a 100-byte encoded body gives a
                // 108-byte frame.
                EndianUtils.writeShort(typeBytes, EndianUtils.reverseShort((short) 2));
                byte flags = 0;
                flags |= 1;
                byte[] lengthBytes = new byte[4];
                EndianUtils.writeInt(lengthBytes, EndianUtils.reverseInt(encrypt.length));
                byte[] output = new byte[encrypt.length + 8];
                System.arraycopy(typeBytes, 0, output, 0, 2);
                output[2] = flags;
                output[3] = 0;
                System.arraycopy(lengthBytes, 0, output, 4, 4);
                System.arraycopy(encrypt, 0, output, 8, encrypt.length);
                // 最终发出去的是 8 字节头 + 编码后的数据
                try {
                    // A failed send is only logged. The handler stays registered and receives -500
                    // from the checker after 10 s.
                    socket.send(output);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sending = false; // 下一条
            }
            // ===== 断连路径：消费循环因 isConnected() 为 false 退出 =====
            // 遍历所有 pendingRequests 回调 -404 并移除
            JSONObject result = MessageBuilder.resultMessage(-404);
            for (Integer key : ((AbstractMap<Integer, ResponseHandler>) pendingRequests).keySet()) {
                ResponseHandler pending = pendingRequests.remove(key);
                if (pending != null) {
                    pending.onResult(result);
                }
            }
            // 依次通知队列中剩余的请求，遇到 requestId 为 0 或没有 handler 的请求即停止
            while (true) {
                SocketRequest request = pendingQueue.poll();
                if (request == null || request.requestId == 0 || request.handler == null) {
                    return;
                }
                request.handler.onResult(result);
            }
        }
    }


}
