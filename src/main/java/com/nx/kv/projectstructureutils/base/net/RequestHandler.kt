package com.nx.kv.projectstructureutils.base.net

/**
 * Hook a NetProvider may hand out for work around each request; the app configures none.
 */
interface RequestHandler
